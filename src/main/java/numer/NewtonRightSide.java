package numer;

/**
 * Rozhraní pro Newtonovu iterační metodu, lze implementovat i lambda funkcí:
 * <pre>
 * double eps = 1.0e-6;
 * double alam = 0.5;
 * int[] iPor = { 0, 1, 2, 3, 4};
 * int nDim = 7;
 * int nNezn = 5;
 * double[] xx = { 1., 1., 1., 1., 1. };  // výchozí odhad
 * 
 * NewtonRightSide fi = (double[] x, double[] ff) -> { 
 *    ff[0] = Math.pow(x[0],2.0) -8.    +x[1] +x[2] + 0.;
 *    ff[1] = Math.pow(x[0],3.0) -Math.pow(x[3],2.0)   -36.  +Math.pow(x[2],5.0) -1.;
 *    ff[2] = x[0] + x[1] + x[2] -6.  +0.5;
 *    ff[3] = Math.pow(x[0],5.0) + Math.pow(x[3],3.0) -42. + x[4];
 *    ff[4] = Math.pow(x[4],4.0) - x[0] + Math.pow(x[1],3.0)       -22.;
 *    ff[5] = x[4] - x[0] -0.001;
 *    ff[6] = x[1] + x[2] - 3.95;
 *    return;
 *    };
 * int novy = new Numer().Newton(fi,nDim,nNezn,nNezn,iPor,xx,eps,alam);
 * System.out.println("Newton stav=" +novy); 
 * double[] ffx = new double[nDim];
 * fi.fun(xx,ffx);
 * for(int i=0; i < xx.length; i++)   System.out.println("x" +(i+1) + " = " +xx[i] + "  res= " +ffx[i]);
 *
 * </pre>
 * 
 */
public interface   NewtonRightSide {

    /**
     * Vyplňuje pole ff hodnotami rovnic pro aktuální x.
     *
     * @param x - (vstupní) pole nezávislých proměnných.
     * @param ff - (výstupní) pole závislých proměnných vypočítané z aktuálního x.
     */
   public void fun(double[] x, double[] ff); 
}
