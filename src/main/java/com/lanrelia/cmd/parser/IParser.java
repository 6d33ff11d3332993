/*
 * Contract for turning a server reply into a response tagged with its request code.
 */
package com.lanrelia.cmd.parser;

import com.lanrelia.cmd.network.ServiceResponse;

public interface IParser {

	public ServiceResponse parseData(int requestCode, String jsonResponse);
}
