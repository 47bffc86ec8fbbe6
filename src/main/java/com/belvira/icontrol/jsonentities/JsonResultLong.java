/*
 * Wrapper that nests a JsonResultBaseLong under the "result" property, the multi-packet
 * counterpart of JsonResult.
 */
package com.belvira.icontrol.jsonentities;

public class JsonResultLong {
	private JsonResultBaseLong result;

	public JsonResultBaseLong getResult() {
		return result;
	}

	public void setResult(JsonResultBaseLong result) {
		this.result = result;
	}

}
