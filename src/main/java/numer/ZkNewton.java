/*
 * Solves seven equations in five unknowns with Numer.Newton, starting from all ones. It then calls
 * fun again at the result to print the residuals. The equations take their constant terms from the
 * static array param, so main fills param before Newton calls fun.
 */
package numer;

/**
 * Zkouška řešení soustavy nelineárních rovnic
 * Newtonovou metodou.
 */
public class ZkNewton implements   NewtonRightSide {
    
    /**
     * The array is static, so every instance shares it, and setParam replaces it for all of them.
     */
    static double[] param;
    
  public ZkNewton(){
    }
  

    @Override
    public void fun(double[] x, double[] ff) {
    // The first three equations shift by param[0..2]; with main's values {0, 1, 0.5}, equation 1
    // subtracts 1 and equation 2 adds 0.5.
    ff[0] = x[0]*x[0] -8. +x[1] +x[2] + param[0];
    ff[1] = Math.pow(x[0],3.0) -(x[3]*x[3])    -36.  +Math.pow(x[2],5.0) -param[1];
    ff[2] = x[0] + x[1] + x[2] -6.  + param[2];
    ff[3] = Math.pow(x[0],5.0) + Math.pow(x[3],3.0) -42. + x[4];
    ff[4] = Math.pow(x[4],4.0) - x[0] + Math.pow(x[1],3.0)       -22.;
    // druhá skupina rovnic je lineární
    ff[5] = x[4] - x[0] - 0.001;
    ff[6] = x[1] + x[2] - 3.95;
    return;
   }

     public double[] getParam() {
         return param;
     }

     public void setParam(double[] param) {
         ZkNewton.param = param;
     }
    
  /**
   * Spuštění metody. 
   * 
   * @param args nepoužito
   * @throws numer.NumerException
   */
  public static void main(String args[]) throws NumerException   {
    int stav = 1;
    int[] i_ak = {0,1,2,3,4};
    double eps = 1e-6;      // Newtonova metoda, přesnost
    double alam = 0.5;     // -III- , koeficient zpomalení
    double[] ff = new double[10];
    NewtonRightSide fi = new ZkNewton();
    
    param = new double[10];
    param[0]= 0.0;
    param[1]= 1.0;
    param[2]= 0.5;

    double[] xx = { 1., 1., 1., 1., 1. };  // výchozí odhad
    int  nNezn = 5;

    Numer.setDebugPrint(false); // vypnuté diagnostické výstupy
    // The 7 matches the rows ff[0..6] that fun fills, and the 5 matches the length of xx.
    stav = new Numer().Newton(fi,7,5,nNezn,i_ak,xx,eps,alam);
    System.out.println("Newton iter=" +stav);  
    fi.fun(xx,ff);
    // Only the first five residuals are printed, so ff[5] and ff[6] are not shown.
    for(int i=0; i < nNezn; i++)  System.out.println("x" +(i+1) + " = " +xx[i] + "  res= " +ff[i]);
   }
}
