package com.lanrelia.cmd.location;

import android.location.Location;

/**
 * <p> this interface refer for get location .</p>
 */
public interface LocationListener {

    /**
     * Values passed as the status argument of onLocationFound.
     */
    int LOCATION_PROVIDER_OFF = 0;

    int LOCATION_FOUND = 1;

    int LOCATION_ERROR = 2;

    /**
     * <p> This method for get location details.*
     *
     * @param status   int
     * @param location Location
     */
    void onLocationFound(int status, Location location);
}
