/*
 * An ordered list of atomic particles with occurrence bounds, which default to exactly once.
 */
package com.drabenix.validation.model.particle;

import java.util.ArrayList;
import java.util.List;

/** An xs:sequence of particles. */
public class SequenceParticle {
    private final List<AtomicParticle> m_particles = new ArrayList<>();
    private int m_minimum = 1;
    /**
     * The maximum is kept as a String, while the minimum is an int.
     */
    private String m_maximum = "1";
    public void setMinimum(int minimum) { m_minimum = minimum; }
    public void setMaximum(String maximum) { m_maximum = maximum; }
    /**
     * A null position appends. Otherwise the particle is inserted at that index and later ones
     * shift right; an index past the current size throws IndexOutOfBoundsException.
     */
    public void add(Integer position, AtomicParticle particle) { m_particles.add(position == null ? m_particles.size() : position, particle); }
}
