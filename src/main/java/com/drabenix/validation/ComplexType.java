/*
 * Holds a complex type's name, whether it has complex content, and its particle content model; the
 * last two are set after construction.
 */
package com.drabenix.validation;

import com.drabenix.util.xml.QName;
import com.drabenix.validation.model.ParticleModel;

/** A schema complex type. */
public class ComplexType {
    private final QName m_name;
    private boolean m_complexContent;
    private ParticleModel m_particleModel;
    public ComplexType(QName name) { m_name = name; }
    /**
     * The flag can only be turned on; nothing here resets it.
     */
    public void markComplexContent() { m_complexContent = true; }
    public void setParticleModel(ParticleModel model) { m_particleModel = model; }
}
