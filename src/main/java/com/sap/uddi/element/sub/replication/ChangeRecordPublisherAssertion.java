package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.persistent.OpInfoImpl;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.server.replication.ReplicationServices;

/**
 * An implementation of the 'changeRecordPublisherAssertion' component as
 * specified by CS-REPL.
 */
public class ChangeRecordPublisherAssertion extends ChangeRecordElement {

	private static final String[] SUB_TAGS = { "publisherAssertion",
			"fromBusinessCheck", "toBusinessCheck" };

	protected String[] getSubTags() {
		return SUB_TAGS;
	}

	public ChangeRecordPublisherAssertion() {
		super();
		tag = "changeRecordPublisherAssertion";
	}

    /**
     * Mutate child elements of this element as well, adding or removing the
     * operational info between UDDI v2 and v3.
     */
    public void mutate(int uddiVersion){
    	
    	// Going from v2 to v3, an operationalInfo with only our own node ID is added. This record
    	// type has no key registry lookup, unlike changeRecordNewData.
    	if ((this.getUddiVersion() == 2) && (uddiVersion == 3)) {
    		// add operational info carrying our own node ID
    		OpInfoImpl opInfo = new OpInfoImpl();
    		opInfo.setNodeID(ReplicationServices.getOwnOperatorId());
    		this.addChild(opInfo);
    	}
    	// Going from v3 to v2, operationalInfo is dropped and nothing is moved to other elements.
    	if ((this.getUddiVersion() == 3) && (uddiVersion == 2)) {
    		// remove operational info
    		Parsable opInfo = this.getChildByTag("operationalInfo");
			this.removeChild(opInfo);
    	}
    	// and propagate further
    	super.mutate(uddiVersion);
    }	
	
	/**
	 * Builds a debugging text; a missing child appears as "null".
	 */
	public String toString(){
		StringBuffer buf  = new StringBuffer();
		buf.append("CRPA PA=");
		buf.append(this.getChildByTag("publisherAssertion")).append(" and fromCheck=");
		buf.append(this.getChildByTag("fromBusinessCheck")).append(" and toCheck=");
		buf.append(this.getChildByTag("toBusinessCheck"));
		return buf.toString();
	}
	
}
