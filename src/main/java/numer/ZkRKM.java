package numer;

/**
 * Třída s příkladem užití metody Numer.m_RKM.
 * 
 */

public class ZkRKM implements   RKMRightSide {

   
    public ZkRKM(){
    }

    @Override
    public void fkt(int no, double x, double[] y, double[] f, double[] ud) {
    f[0] =  y[0]*ud[0];   //  exp(kx)  // y´= k*y
    return;
    }
    
  /**
   * Spuštění metody. 
   * Rovnice y' = k*y, y(0) = 1.0, analytické řešení exp(k*x).
   * 
   * @param args nepoužito
   */
  public static void main(String args[])   {   
   int n = 1;
    // Only index 0 is used, since n is 1.
    double[] y = new double[2];
    double[] z = new double[2];
    double ac = 5e-3;
    boolean st = true;  // první volání
    RKMRightSide ff = new ZkRKM();
    double x = 0;
    double xk = 5;
    y[0] = 1;
    z[0] = 2;   // parametr k
    double dx = 0.5;
 
 System.out.println("Zkouška RKM: z[0]= " +z[0] +"\n x     yvyp      yanal      (yvyp-yanal)/yvyp(%)");
 // A step of 0.5 is exact in binary, so x reaches exactly 5 and prints eleven rows. At x = 5 with
 // k = 2, the analytic value is exp(10), about 22026.
 while( x <= xk)     { // krokování po intervalu <x,xk>
   // The 1e-5 keeps the denominator nonzero.
   System.out.format("%-5.2f %-10.5G %-10.5G %-10.5G%n",x,y[0],Math.exp(x*z[0]),(y[0] -Math.exp(x*z[0]))/(y[0] +1e-5)*100);  // vypíše i v procentech
   Numer.m_RKM(ff,n,x,x+dx,y,ac,st,z);
   x += dx;
   st=false;   // další kroky navazují na předchozí
   }  
 }
}
