package com.sap.uddi.html.admin;

import java.io.File;
import java.io.FilenameFilter;

/*
Accepts all file names that start with the given prefix.
*/

class PrefixFileNameFilter implements FilenameFilter {
    String m_prefix;
    public PrefixFileNameFilter(String prefix) {
        m_prefix = prefix;
    }

    /**
     * Case-sensitive prefix test on the bare file name, not the path.
     */
    public boolean accept(File dir, String name) {
        return name.startsWith(m_prefix);
    }

}
