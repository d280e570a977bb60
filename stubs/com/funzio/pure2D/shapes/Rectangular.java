// Stand-in for the com.funzio.pure2D engine: rectangle shape
package com.funzio.pure2D.shapes;

public class Rectangular extends Shape {
    public Rectangular() {
        super();
    }
}
