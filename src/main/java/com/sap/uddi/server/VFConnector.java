package com.sap.uddi.server;

import java.util.HashMap;
import java.util.Map;

public class VFConnector extends HttpConnector {

    /**
     * Forces some parameters in ServerConfiguration, putting the Registry in a
     * fixed, known state independently from what was in the persistent storage.
     */
    protected void myInit() {
        // These values replace whatever the stored configuration holds, so every start begins from
        // the same settings.
        Map myMap = new HashMap();
        myMap.put("db.create", "yes");                               //to create the DB if it does not exist
        myMap.put("db.update", "no");                           //to update an existing DB
        myMap.put("db.unicode", "yes");                         //to hardwire the UNICODE setting
                                                               
        myMap.put("db.preload", "no");                          //to preload the cache
        
        myMap.put("debug.security", "yes");
        myMap.put("debug.opensql", "yes");                      
        myMap.put("db.opensql", "yes");
                                                               
        // The forced values take effect only once they are passed to the server configuration
        // here.
        Server.changeConfig(myMap);    
    }

}
