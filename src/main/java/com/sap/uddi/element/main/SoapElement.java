package com.sap.uddi.element.main;

import com.sap.uddi.element.GenericElement;
import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

public class SoapElement extends ComplexParsableImpl implements GenericElement {
  private static final String[] IMPL_TAGS = {
      "Envelope",
      "Body",
      "Header"
  };

  /**
   * @see com.sap.uddi.element.GenericElement#getImplementedTags()
   */
  public String[] getImplementedTags() {
    return IMPL_TAGS;
  }

  /**
   * The namespace is set through the checking override below.
   */
  public SoapElement() {
    setNameSpaceURI("http://schemas.xmlsoap.org/soap/envelope/");
  }

  public void setNameSpaceURI(String nsURI) {
    // Any other namespace, including null, is rejected with ERR_ENV_NAMESPACE, and the exception
    // is flagged to carry no error detail.
    if (!"http://schemas.xmlsoap.org/soap/envelope/".equals(nsURI)) {
      UserInputException exception = new UserInputException(UDDIError.ERR_ENV_NAMESPACE);
      exception.setErrorHasDetail(false);
      throw exception;
    }
    super.setNameSpaceURI(nsURI);
  }

  /**
   * Returns true if this instance has to be serialized even if it doesn't contain any
   * data. Body is always serialized, even if it's empty; for the other elements the
   * default behaviour applies.
   *
   * @return true for Body, else the default decision
   */
  public boolean serializeWhenEmpty() {
    // Body is always written, even when it has no content.
    if ("Body".equals(tag)) {
      return true;
    }
    return super.serializeWhenEmpty();
  }
}
