/*
 * A rectangular hit area that answers whether a touch point falls inside it, using bounds that
 * include the left and top edges and exclude the right and bottom ones.
 */
package brirora.guitarsolohd;

/**
 * A touch cell: left x, top y, width lado and height alto, in the same frame as the touches.
 */
public class Cuadrado {
    int x;
    int y;
    int lado;
    int alto;

    /**
     * The callers always pass 0 as the last value, which the cell does not use.
     */
    public Cuadrado(int x, int y, int lado, int alto, int tipo) {
        this.x = x;
        this.y = y;
        this.lado = lado;
        this.alto = alto;
    }

    /**
     * Left and top edges are inside, right and bottom edges are not, so neighbouring cells never
     * share a point.
     */
    public Boolean PuntoDentroCuadrado(int x, int y) {
        // Example: with x 100 and lado 50, touches at 100 through 149 hit and 150 belongs to the
        // next cell.
        return x >= this.x && x < this.x + lado && y >= this.y && y < this.y + alto;
    }
}
