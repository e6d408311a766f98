package brirora.guitarsolohd;

public class Circulo {
    int left;
    int top;
    int width;
    int height;

    /**
     * The callers always pass 0 as the last value, which the circle does not use.
     */
    public Circulo(int left, int top, int width, int height, int tipo){
        this.left=left;
        this.top=top;
        this.width=width;
        this.height=height;
    }
    /**
     * Tests for a point strictly inside the ellipse fitted to the box: ((x-cx)/(w/2))² +
     * ((y-cy)/(h/2))² < 1. For example, with left 0 and width 100, x=50 is the centre and gives 0.
     * A zero width or height yields NaN or infinity, so it returns false.
     */
    public Boolean PuntoDentroCirculo(int x, int y){
        float x2=x*1.0f;
        float y2=y*1.0f;
        float rx=(x2-(left+width/2.0f))* (x2-(left+width/2.0f))/(width*0.5f*0.5f*width);
        float ry=(y2-(top+height/2.0f))* (y2-(top+height/2.0f))/(height*0.5f*0.5f*height);
        if (rx+ry<1) {return Boolean.TRUE;}else {return Boolean.FALSE;}
    }
}
