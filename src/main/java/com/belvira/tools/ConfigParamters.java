/*
 * Holds the four HttpURLConnection settings that HttpMultipartClient copies onto each new
 * connection: doInput, doOutput, useCaches and the request method. The no-arg constructor and the
 * field initializers both give GET, input on, output off and no caching. The four-argument
 * constructor takes every value as given.
 */
package com.belvira.tools;

import java.io.Serializable;

public class ConfigParamters implements Serializable {
	public static final String defalt_method = "GET";

	public String getDefaltMethod() {
		return defalt_method;
	}

	public static final String Post_method = "POST";

	public ConfigParamters() {
		super();
		isDoOutput = false;
		isDoInput = true;
		isUseCaches = false;
		useMethod = defalt_method;
	}

	private boolean isDoOutput = false;

	public String getUseMethod() {
		return useMethod;
	}

	public boolean isDoInput() {
		return isDoInput;
	}

	public boolean isDoOutput() {
		return isDoOutput;
	}

	public boolean isUseCaches() {
		return isUseCaches;
	}

	public void setDoInput(boolean isDoInput) {
		this.isDoInput = isDoInput;
	}

	public void setDoOutput(boolean isDoOutput) {
		this.isDoOutput = isDoOutput;
	}

	public void setUseCaches(boolean isUseCaches) {
		this.isUseCaches = isUseCaches;
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	private boolean isDoInput = true;
	private boolean isUseCaches = false;
	private String useMethod = defalt_method;

	/**
	 * Stores all four values without checks. A multipart send needs isDoOutput true, because
	 * HttpURLConnection refuses getOutputStream otherwise.
	 */
	public ConfigParamters(boolean isDoOutput, boolean isDoInput,
                           boolean isUseCaches, String useMethod) {
		super();
		this.isDoOutput = isDoOutput;
		this.isDoInput = isDoInput;
		this.isUseCaches = isUseCaches;
		this.useMethod = useMethod;
	}
}
