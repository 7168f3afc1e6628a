package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.persistent.OpInfoImpl;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.server.replication.ReplicationServices;

/**
 * An implementation of the 'changeRecordNewData' component as specified by
 * CS-REPL.
 */
public class ChangeRecordNewData extends ChangeRecordElement {

	public ChangeRecordNewData() {
		super();
		tag = "changeRecordNewData";
	}

	/**
	 * Returns the sub-element that describes the object created by this
	 * changeRecord.
	 */
	public MainElement getPayload() {
		// Returns null when there are no children; otherwise the first child must be a
		// MainElement, or a ClassCastException follows.
		Parsable[] children = getAllChildren();
		if (children.length == 0)
			return null;
		return (MainElement) children[0];

	}
	
    /**
     * Mutate child elements of subclasses as well
     */
    public void mutate(int uddiVersion){
    	// Only the 2→3 and 3→2 transitions touch the children; for any other pair this goes
    	// straight to super.mutate.
    	if ((this.getUddiVersion() == 2) && (uddiVersion == 3)) {
    		// add operational info from uddi key registry
    		String key = this.getPayload().getXmlUddiKey();
    		// The operational info is copied from the v2 key registry record when one exists for
    		// the payload key. Otherwise only our own operator ID is set as the node.
    		UK_rec ukr = KeyDBHelper.readUk(null, 2, key);
    		OpInfoImpl opInfo = new OpInfoImpl();
    		if (ukr != null) opInfo.setWithUKrec(ukr);
    		else opInfo.setNodeID(ReplicationServices.getOwnOperatorId());
    		this.addChild(opInfo);
    	}
    	if ((this.getUddiVersion() == 3) && (uddiVersion == 2)) {
    		// move operational info to main element
    		OperationalInfo opInfo = (OperationalInfo) this.getChildByTag("operationalInfo");
    		MainElement me = this.getPayload();
    		// Only tModels and businessEntities get the v2 authorizedName and operator attributes;
    		// the operator value is the custody name mapped from the node ID.
    		if (me.isaTMorBE() && opInfo != null) {
    			me.setAttribute("authorizedName", opInfo.getAuthorizedName());
    			me.setAttribute("operator", ReplicationServices.getCustodyNameForNodeId(opInfo.getNodeID()));
    		}
			this.removeChild(opInfo);
    	}
    	// and propagate further
    	super.mutate(uddiVersion);
    }	
}
