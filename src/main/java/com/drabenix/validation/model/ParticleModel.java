package com.drabenix.validation.model;

import com.drabenix.validation.model.particle.SequenceParticle;

/** The content model of a complex type. */
public class ParticleModel {
    private final SequenceParticle m_particle;
    /**
     * Holds exactly one sequence, fixed at construction.
     */
    public ParticleModel(SequenceParticle particle) { m_particle = particle; }
}
