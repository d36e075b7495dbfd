/*
 * Minimizes the two-variable Rosenbrock function from the point (-5, 2). It first runs
 * Numer.m_Fmin and then Numer.m_Rosenbrock, passing the same array x to both, and prints the
 * result with the iteration count. A NumerException from either call is reported in a dialog with
 * the value it carries.
 */
package numer;

import javax.swing.JOptionPane;

/**
 * Zkouška minimalizace Rosenbrockovy funkce metodami m_Fmin a m_Rosenbrock.
 * 
 */
public class ZkFmin implements  FminRightSide{

    @Override
    public double f(double[] x) {
        // This is zero only at (1, 1); at the start point (-5, 2) it gives 100*(2-25)^2 + 36 =
        // 52936, which is printed as Poč.
        double ff = 100.0*Math.pow(x[1]-x[0]*x[0],2.0) + Math.pow(1-x[0],2);
        return ff;
    }

   
    
    public static void main(String args[])   {
        try{
             double[] x = new double[10];
             double ac = 5e-5;
             FminRightSide fi = new ZkFmin();
             Numer.setItmaxFmin(400);
             x[0]= -5;  // výchozí bod
             x[1]= 2;
             int n=2; 
            System.out.println("Poč: " +fi.f(x) +" x: " +x[0] +" " +x[1]);
            double fmin = Numer.m_Fmin(z -> {return 100.0* Math.pow(z[1] -z[0]*z[0], 2.0) + Math.pow(1.0 -z[0], 2.0);},n,x,ac);
            fmin = Numer.m_Rosenbrock(z -> {return 100.0* Math.pow(z[1] -z[0]*z[0], 2.0) + Math.pow(1.0 -z[0], 2.0);},n,x,ac);

            System.out.println("Fmin: " +fmin +" x: " +x[0] +" " +x[1] +" iter= "+Numer.getIterFmin() );
           if(Numer.getIterFmin() >= Numer.getItmaxFmin()) System.out.println("* Překročen max. počet iterací! " +Numer.getItmaxFmin());
        } catch(NumerException ex){
            double value = ex.getValue();
           JOptionPane.showMessageDialog(null,"Překročen max. počet iterací, výsledná hodnota je:" +value);
        }
       
   }
}
