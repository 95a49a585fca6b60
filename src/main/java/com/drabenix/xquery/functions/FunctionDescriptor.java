package com.drabenix.xquery.functions;

import com.drabenix.util.xml.QName;

/** An XQuery function and the Java method that implements it. */
public class FunctionDescriptor {
    private final QName m_name;
    private final String m_className, m_methodName;
    public FunctionDescriptor(QName name, String className, String methodName) {
        m_name = name;
        m_className = className;
        m_methodName = methodName;
    }
    public QName getName() { return m_name; }
    /**
     * JavaFunctionDescriptor overrides this to true; that is how users of the registry pick out
     * Java functions.
     */
    public boolean isJavaFunction() { return false; }
}
