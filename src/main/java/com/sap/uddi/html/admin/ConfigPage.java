package com.sap.uddi.html.admin;

/**
 * One page of the configuration UI: an id (last URI component), a title and the names of the
 * parameters it shows.
 */
public class ConfigPage {

    private String id;
    private String title;
    private String[] paramNames;

    public ConfigPage(String id, String title, String[] paramNames) {
        this.id = id;
        this.title = title;
        this.paramNames = paramNames;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String[] getParamNames() {
        return paramNames;
    }
}
