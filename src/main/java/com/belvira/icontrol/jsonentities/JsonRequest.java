/*
 * Wrapper that nests a JsonRequestBase under a single "request" property of the serialized object.
 */
package com.belvira.icontrol.jsonentities;

public class JsonRequest {
	private JsonRequestBase request;

	public JsonRequestBase getRequest() {
		return request;
	}

	public void setRequest(JsonRequestBase request) {
		this.request = request;
	}

}
