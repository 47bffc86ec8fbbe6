/*
 * Wrapper that nests a JsonResultBase under a single "result" property of the serialized object.
 */
package com.belvira.icontrol.jsonentities;

public class JsonResult {
	private JsonResultBase result;

	public JsonResultBase getResult() {
		return result;
	}

	public void setResult(JsonResultBase result) {
		this.result = result;
	}

}
