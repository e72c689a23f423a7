/*
 * Contract for builders that draw onto the canvas in DrawParams and expose the points they
 * produce.
 */
package app.pattern;

import java.util.ArrayList;

public interface ShapeBuilder {

    void setParams(DrawParams value);
    DrawParams getParams();
    ArrayList getPoints();
    void draw();
}
