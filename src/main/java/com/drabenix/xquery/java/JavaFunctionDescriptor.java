/*
 * A FunctionDescriptor for a function that came from a Java function descriptor, and it remembers
 * that descriptor's id.
 */
package com.drabenix.xquery.java;

import com.drabenix.util.xml.QName;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.functions.FunctionDescriptor;

/** A function registered from a Java function descriptor. */
public class JavaFunctionDescriptor extends FunctionDescriptor {
    private final XSString m_descriptorId;
    public JavaFunctionDescriptor(QName name, String className, String methodName, XSString descriptorId) {
        super(name, className, methodName);
        m_descriptorId = descriptorId;
    }
    /**
     * This override is what separates these entries from plain FunctionDescriptor ones, whose
     * isJavaFunction returns false, and Example's filter relies on it.
     */
    public boolean isJavaFunction() { return true; }
    public XSString getDescriptorId() { return m_descriptorId; }
}
