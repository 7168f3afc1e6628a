/*
 * Simple description element; converting a v1 element to v2 adds xml:lang="en", and any other
 * version change leaves the attributes to the base class's mutate.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.SimpleParsableImpl;

public class Description extends SimpleParsableImpl
{
	public Description() {
        tag = "description";
    }
    
    public void mutate(int uddiVersion) {
        if (getUddiVersion() != uddiVersion)
            switch (uddiVersion) {
                case 2:
                    if (getUddiVersion() == 1)
                        setAttribute("xml:lang", "en");
                    break;

                default:
                    break;
            }
        super.mutate(uddiVersion);
    }
}
