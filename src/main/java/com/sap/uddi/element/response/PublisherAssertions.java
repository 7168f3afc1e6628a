/*
 * Models the publisherAssertions response. It is written even when empty, and version 3 output has
 * no authorizedName attribute.
 */
package com.sap.uddi.element.response;

public class PublisherAssertions extends AbstractResponse {

	public PublisherAssertions() {
		tag = "publisherAssertions";
	}
   
    public void	mutate (int uddiVersion) {
    
        super.mutate (uddiVersion);
    
        // Runs after the base conversion, so any authorizedName attribute is cleared for version 3
        // documents.
        if (uddiVersion == 3) {
            setAttribute("authorizedName", null);
            return;
        }
    }
	
	public boolean serializeWhenEmpty() {
		return true;
	}
}
