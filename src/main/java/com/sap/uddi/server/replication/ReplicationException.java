/*
 * An unchecked replication failure that writes its message to the error log as soon as it is
 * built. It keeps the causing exception, the change records handled before the failure, and a
 * numeric info code.
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.element.main.ChangeRecord;

import java.util.List;

public class ReplicationException extends RuntimeException {
    
    public static final int INFO_NONE = 0;
    public static final int INFO_ERR_ALREADY_LOGGED = 1;
    public static final int INFO_NO_VALID_RESPONSE = 2;
    
    public Exception rootException;
    public ChangeRecord[] processedChangeRecords;
    public int additionalInfo;
    
    public ReplicationException(Exception root, String message,
            List crlist, int addInfo) {
        super(message);
        // A nonzero code is appended to the logged message, so INFO_NO_VALID_RESPONSE gives ",
        // addInfo=2". A null crlist leaves processedChangeRecords null.
        RCM.logError(message
                +(addInfo==0?"":(", addInfo="+addInfo)));
        this.rootException = root;
        if (crlist != null)
            this.processedChangeRecords =
                (ChangeRecord[])
                    crlist.toArray(new ChangeRecord[crlist.size()]);
        this.additionalInfo = addInfo;
    }
    
    public ReplicationException(Exception root, String message,
            List crlist) {
        this(root, message, crlist, INFO_NONE);
    }
}
