package com.um.download;

import android.content.Context;

import com.um.papa.share.request.BaseHttpRequest;

/**
 * The version check on the report server: POST /Source/Update.aspx with an empty body.
 */
class UpdateRequest extends BaseHttpRequest {

	@Override
	protected String getPath(Context context) {
		return "/Source/Update.aspx";
	}
}
