/*
 * Builds a deal from a form and posts it to the deal service, with an optional photo sent as
 * Base64 text. Data loading is chained through updateUi: a non-empty address list reply triggers
 * the category list request, and a non-empty category reply reveals the form and prefills it from
 * a Deal extra when editing. The address and category fields open single-choice dialogs whose
 * chosen index maps back into the lists to set addressId and catgId. Photo selection flows from
 * selectImage through onActivityResult and setImage to encodeImage, which fills the string read
 * when the request body is built.
 */
package com.lanrelia.cmd.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Address;
import com.lanrelia.cmd.model.Category;
import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.PicassoEx;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Creates a deal, or edits one passed as the "deal" extra. The form stays hidden until the address
 * list and then the category list have both loaded.
 */
public class AddNewDealActivity extends BaseActivity {

    private EditText dealName;
    private EditText dealStart;
    private EditText dealEnd;
    private EditText dealLocation;
    private EditText dealCategory;
    private EditText dealCoupon;
    private EditText dealDes;
    private EditText dealTitle;

    /**
     * Fetched from the service and kept in saved state. Their positions match the option arrays
     * from getAddresses and getCategory, which is what lets a dialog index pick the right id.
     */
    ArrayList<Address> addresses = new ArrayList<>();
    ArrayList<Category> categories = new ArrayList<>();
    /**
     * Ids sent with the deal, set by the selection dialogs or copied from the Deal being edited.
     * dealId stays null for a new deal, so vd_id is left out.
     */
    private String catgId;
    private String addressId;
    private String dealId;
    /**
     * JPEG of the chosen photo as Base64, written by encodeImage on a background thread. It stays
     * empty when no photo is picked, and that empty value is sent as vd_image.
     */
    private String mBaseEncodedString = "";
    private Bitmap mSelectedBitmap;
    private Deal deal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_deal);
        setActionBarTitle("Make a Deal", true);
        // Only a fresh start fetches data. On recreation the form is shown at once, and the
        // selected ids, the edited deal's id and the address and category lists come back from
        // the saved state.
        if(savedInstanceState == null) {
            requestForAddress();
            findViewById(R.id.main_view).setVisibility(View.GONE);
        } else {
            catgId = savedInstanceState.getString("catId");
            addressId = savedInstanceState.getString("addId");
            dealId = savedInstanceState.getString("dealId");
            addresses = (ArrayList<Address>) savedInstanceState.getSerializable("addresses");
            categories = (ArrayList<Category>) savedInstanceState.getSerializable("categories");
            findViewById(R.id.main_view).setVisibility(View.VISIBLE);
        }
        dealName = (EditText) findViewById(R.id.make_deal_name);
        dealTitle = (EditText) findViewById(R.id.make_deal_title);
        dealStart = (EditText) findViewById(R.id.make_deal_start_date);
        dealEnd = (EditText) findViewById(R.id.make_deal_end_date);
        dealCoupon = (EditText) findViewById(R.id.make_deal_coupon);
        dealCategory = (EditText) findViewById(R.id.make_deal_category);
        dealLocation = (EditText) findViewById(R.id.make_deal_sensor_location);
        dealDes = (EditText) findViewById(R.id.make_deal_des);

        dealStart.setOnClickListener(this);
        dealEnd.setOnClickListener(this);
        dealCategory.setOnClickListener(this);
        dealLocation.setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
        findViewById(R.id.make_deal_btn).setOnClickListener(this);
        findViewById(R.id.add_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.deal_img).setOnClickListener(this);
        // Optional extra, read on every create but applied to the form only by setData after the
        // category list arrives.
        deal = (Deal) getIntent().getSerializableExtra("deal");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The lists are saved along with the ids so that dialog indexes still resolve after
        // recreation without reloading from the service.
        outState.putString("addId", addressId);
        outState.putString("catId", catgId);
        outState.putString("dealId", dealId);
        outState.putSerializable("addresses", addresses);
        outState.putSerializable("categories", categories);
        super.onSaveInstanceState(outState);
    }

    private void requestForAddress() {
        postData("https://www.dealservice.example/websvc/index.php?service=getAddressList", ApiEvent.GET_ADDRESS_EVENT, getRequestJson());
    }

    private void requestForCategoryList() {
        postData("https://www.dealservice.example/websvc/index.php?service=getAllCategory", ApiEvent.CATEGORY_LIST_EVENT, getAccessTokenJSonString());
    }

    /**
     * Builds a body holding only the access token. Any exception is swallowed and leaves the body
     * empty.
     */
    private String getRequestJson() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("access_token",Utils.getAccessToken(this));
            request = jsonObject.toString();
        }catch (Exception e){}
        return request;
    }

    /**
     * Builds the same body as getRequestJson, but uses put instead of putOpt and prints any
     * exception.
     */
    private String getAccessTokenJSonString() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", Utils.getAccessToken(this));
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public void updateUi(ServiceResponse response) {
        super.updateUi(response);
        if (response.isSuccess()) {
            switch (response.getEvent()) {
                case ApiEvent.CATEGORY_LIST_EVENT:
                    categories = (ArrayList<Category>) response.getResponse();
                    // An empty category list shows the reply message and leaves the form hidden.
                    if(categories.size() > 0) {
                        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
                        setData();
                    } else {
                        showToast(response.getErrorMessage());
                    }

                    break;
                case ApiEvent.GET_ADDRESS_EVENT:
                    addresses = (ArrayList<Address>) response.getResponse();
                    // Only a non-empty address list moves on to the category request. Otherwise
                    // loading stops here with the form still hidden.
                    if(addresses.size() > 0) {
                        requestForCategoryList();
                    } else {
                        showToast(response.getErrorMessage());
                    }

                    break;
                // A successful add-deal reply closes the screen.
                case ApiEvent.ADD_DEAL_EVENT:
                    showToast(response.getErrorMessage());
                    finish();
                    break;
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deal_img:
                selectImage();
                break;
            case R.id.make_deal_start_date:
                showPicker(v);
                break;
            case R.id.make_deal_end_date:
                showPicker(v);
                break;

            case R.id.make_deal_sensor_location:
                showSingleSelectionDialog((EditText)v, getAddresses(), "Address", new OptionChangeListener() {
                    @Override
                    public void onSelectedOption(int index) {
                        // The dialog lists address texts in list order, so the chosen index is
                        // also the index into addresses.
                        addressId = addresses.get(index).getId();
                    }
                });
                break;

            case R.id.make_deal_category:
                showSingleSelectionDialog((EditText)v, getCategory(), "Category", new OptionChangeListener() {
                    @Override
                    public void onSelectedOption(int index) {
                        // Category titles are offered in list order, so the index maps straight
                        // back into categories.
                        catgId = categories.get(index).getCatId();
                    }
                });
                break;
            case R.id.make_deal_btn:
                if(isFormValid()){
                    requestForMakeDeal();
                }
                break;
        }
    }

    private void requestForMakeDeal() {
        postData("https://www.dealservice.example/websvc/index.php?service=addDeal", ApiEvent.ADD_DEAL_EVENT, getMakeDealJSonString());
    }

    /**
     * putOpt drops null values, so a category or address id that was never chosen is simply absent
     * from the body. Dates are trimmed, and the photo string is sent as it stands, empty when no
     * photo was encoded.
     */
    private String getMakeDealJSonString() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", Utils.getAccessToken(this));
            jsonObject.putOpt("vd_title", dealTitle.getText().toString());
            jsonObject.putOpt("vd_summary", dealName.getText().toString());
            jsonObject.putOpt("vd_cupon_code", dealCoupon.getText().toString());
            jsonObject.putOpt("vd_description", dealDes.getText().toString());
            jsonObject.putOpt("vd_start_date", dealStart.getText().toString().trim());
            jsonObject.putOpt("vd_end_date", dealEnd.getText().toString().trim());
            jsonObject.putOpt("vd_cat_id", catgId);
            jsonObject.putOpt("vd_address_id", addressId);
            jsonObject.putOpt("vd_image", mBaseEncodedString);
            // vd_id marks the request as an edit of an existing deal.
            if(!StringUtils.isNullOrEmpty(dealId)) {
                jsonObject.putOpt("vd_id", dealId);
            }
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * The clicked field is handed to the fragment so that the picked date is written back into it.
     */
    private void showPicker(View view) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setEditText((EditText)view);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Static so the framework can recreate it. The target field is held directly, and its id is
     * also kept in the arguments for the recreated case.
     */
    public static  class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private EditText editText;

        /**
         * Must be called before show, because the arguments bundle carries the field id that
         * onDateSet falls back on.
         */
        public void setEditText(EditText editText) {
            this.editText = editText;
            Bundle args = new Bundle();
            args.putInt("fieldId", editText.getId());
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (editText == null) {
                // Recreated after a configuration change: find the field again by its id.
                editText = (EditText) getActivity().findViewById(getArguments().getInt("fieldId"));
            }
            // The calendar starts at the current moment and only the date parts are replaced, so
            // the formatted hh:mm a part is the current clock time.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            Date d = c.getTime();
            String lastEntryDate = dateFormat.format(d);
            // DatePicker months are zero-based, so month 2 becomes "03" and month 10 becomes "11".
            // The day is not padded, so day 5 stays "5".
            String monthS = (""+(month+1)).length() == 1 ? "0"+(month+1) : ""+(month+1);
            // The result is day-MM-yy followed by the time, with the year keeping only its last
            // two digits.
            editText.setText(day + "-" + monthS + "-" + (""+year).substring(2, 4) + " " + lastEntryDate);
        }
    }

    /**
     * Returns category titles in list order, one per category, for the selection dialog.
     */
    public  String[] getCategory() {
        String[] catg = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            catg[i] = categories.get(i).getCatTitle();
        }

        return catg;
    }

    public String[] getAddresses() {
        String[] add = new String[addresses.size()];
        for(int i = 0 ; i < addresses.size(); i++){
            add[i] = addresses.get(i).getAddress();
        }
        return  add;
    }

    /**
     * Checks the required fields top to bottom and toasts only the first empty one. The coupon is
     * optional, and location and category are judged by their field text, not by the ids.
     */
    private boolean isFormValid() {
        boolean valid = false;
        if(StringUtils.isNullOrEmpty(dealTitle.getText().toString())){
            Toast.makeText(this, "Deal title is required field", Toast.LENGTH_SHORT).show();
        }
        else if(StringUtils.isNullOrEmpty(dealName.getText().toString())){
            Toast.makeText(this, "Deal Name is required field", Toast.LENGTH_SHORT).show();
        }
        else if(StringUtils.isNullOrEmpty(dealStart.getText().toString())){
            Toast.makeText(this, "Deal start is required field", Toast.LENGTH_SHORT).show();
        }
        else if(StringUtils.isNullOrEmpty(dealEnd.getText().toString())){
            Toast.makeText(this, "Deal end is required field", Toast.LENGTH_SHORT).show();
        }
        else if(StringUtils.isNullOrEmpty(dealLocation.getText().toString())){
            Toast.makeText(this, "Location is required field", Toast.LENGTH_SHORT).show();
        }
        else if(StringUtils.isNullOrEmpty(dealCategory.getText().toString())){
            Toast.makeText(this, "Deal category is required field", Toast.LENGTH_SHORT).show();
        }
        else if(StringUtils.isNullOrEmpty(dealDes.getText().toString())){
            Toast.makeText(this, "Deal description is required field", Toast.LENGTH_SHORT).show();
        }
        else {
            valid = true;
        }

        return valid;
    }

    /**
     * Offers camera, gallery or cancel. The two intents use request codes 10 and 5, which
     * onActivityResult tells apart.
     */
    private void selectImage() {
        final CharSequence[] items = { "Take Photo", "Choose from Gallery",
                "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Deal Photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full image to temp.jpg at the root of external
                    // storage, where onActivityResult looks for it.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(new File(Environment
                                    .getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, 10);
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"), 5);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only on RESULT_OK, and both branches end in setImage with a file path.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                File f = new File(Environment.getExternalStorageDirectory()
                        .toString());
                // Scans the storage root for the temp.jpg the camera was told to write.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    String imagePath = f.getAbsolutePath();
                    setImage(imagePath);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 5) {
                // Gallery results carry a content Uri, which Utils.getPath turns into a file path
                // for decoding.
                Uri selectedImageUri = data.getData();
                String imagePath = Utils.getPath(selectedImageUri, this);
                setImage(imagePath);
            }

        }
    }


    /**
     * Decodes with a sample size of 3 so that a smaller bitmap is loaded, shows the result of
     * Utils.getActualBitmap, then starts encoding it.
     */
    private void setImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        mSelectedBitmap = Utils.getActualBitmap(path, bitmap);
        ((ImageView)findViewById(R.id.deal_img)).setImageBitmap(mSelectedBitmap);
        encodeImage();
    }

    /**
     * Compresses the selected bitmap as JPEG at quality 50 and Base64-encodes it off the main
     * thread, with a progress dialog shown until it ends. A null bitmap leaves the previous string
     * in place.
     */
    public void encodeImage() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }


            @Override
            protected String doInBackground(Void... params) {
                if (mSelectedBitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    mSelectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    byte[] byte_arr = stream.toByteArray();
                    mBaseEncodedString = Base64.encodeToString(byte_arr,
                            Base64.DEFAULT);
                }
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                removeProgressDialog();
            }
        }.execute(null, null, null);
    }

    /**
     * Maps a category id to its title, ignoring case, and returns the empty string when no
     * category matches.
     */
    private String getCategory(String catgId) {
        if (categories != null) {
            for (Category category : categories) {
                if (category.getCatId().equalsIgnoreCase(catgId)) {
                    return category.getCatTitle();
                }
            }
        }
        return "";
    }

    /**
     * Finds the id of the address whose text matches, ignoring case, and returns the empty string
     * when none does.
     */
    private String getAddressId(String address) {
        if (addresses != null) {
            for (Address add : addresses) {
                if (add.getAddress().equalsIgnoreCase(address)) {
                    return add.getId();
                }
            }
        }
        return "";
    }

    /**
     * Runs once categories are loaded, since the category title is looked up from that list.
     * Copying the ids means an unchanged edit resubmits the deal's own category, address and
     * vd_id.
     */
    private void setData() {
        if (deal != null) {
            dealId = deal.getVdId();
            catgId = deal.getVdCatId();
            addressId = deal.getAddressId();
            dealName.setText(deal.getVdSummary());
            dealTitle.setText(deal.getVdTitle());
            dealStart.setText(deal.getVdStartDate());
            dealEnd.setText(deal.getVdEndDate());
            dealCoupon.setText(deal.getPromoCode());
            dealCategory.setText(getCategory(catgId));

            dealLocation.setText(deal.getDealLocation());
            dealDes.setText(deal.getVdDescription());
            if(!StringUtils.isNullOrEmpty(deal.getVdImage())){
                picassoLoad(deal.getVdImage(), (ImageView) findViewById(R.id.deal_img));
            }
        }
    }


    @Override
    public void picassoLoad(String url, ImageView imageView) {
        // The placeholder shows while loading and stays when loading fails.
        PicassoEx.getPicasso(this).load(url).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(imageView);
    }
}
