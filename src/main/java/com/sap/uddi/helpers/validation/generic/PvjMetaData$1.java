/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sap.uddi.helpers.validation.generic;

class PvjMetaData$1 {}
