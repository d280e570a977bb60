// Stand-in for the com.funzio.pure2D engine: horizontal group whose children wrap around while it scrolls/spins
package com.funzio.pure2D.containers;

public class HWheel extends HGroup {
    public HWheel() {
        super(true);
    }
}
