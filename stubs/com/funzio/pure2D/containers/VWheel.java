// Stand-in for the com.funzio.pure2D engine: vertical group whose children wrap around while it scrolls/spins
package com.funzio.pure2D.containers;

public class VWheel extends VGroup {
    public VWheel() {
        super(true);
    }
}
