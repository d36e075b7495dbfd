package numer;

/**
* Spočítá komplexní kořeny polynomu s koeficienty v poli ac pomocí Bairstowovy metody
* a vypíše k nim rezidua.
*/
public class LinBairstow{
  /**
  * Spuštění metody
  * @param args nepoužito
  */
  public static void main(String args[])   {
    double[] ac = {1.,-5.,6.,-6.,5.,-5.,-3.,1.};  // pole všech koeficientů rovnice
    int ndim = ac.length;
    Numer.setDebugPrint(false); // vypnutí diagnostických výpisů
    // Eight coefficients give a degree-seven polynomial with seven roots. The loops below read
    // indices 1 to ndim-1, so index 0 of these arrays is never printed.
    double[] i_re = new double[ndim];
    double[] i_im = new double[ndim];
    // kořeny do polí i_re a i_im
    Numer.m_Bairstow(ac,-1,-1,i_re,i_im);
    // kořeny jako matice [i][re, im]
    double[][] koreny  = Numer.m_Bairstow(ac,-1,-1);
    double[][] rezid  = Numer.reziduum(i_re,i_im,ac); // rezidua všech kořenů

    System.out.println("Kořeny a rezidua maticově:");
    for(int i=1; i < ndim; i++)     {
      System.out.println(" " +i + " " +koreny[i][0]+" \t" +"j " +koreny[i][1]
                      + "  rezidua: " +rezid[i][0]+" \t" +"j " +rezid[i][1]);
    }

    // This block runs only while debug output is off, as setDebugPrint(false) above sets it.
    if(!Numer.isDebugPrint() )     {
      System.out.println("Koeficienty rovnice (od nejvyššího):");
      for(int i=ac.length-1; i >= 0; i--) System.out.println("a[" +i +"] = " +ac[i] );
      for(int i=1; i < i_re.length; i++) {
        double[] res = Numer.reziduum(i_re[i],i_im[i],ac);
        System.out.println("X[" +i +"]= " +i_re[i] +" \t" +"j " +i_im[i]+"\t   rezid= "+res[0]+ " j "+res[1]);    
      }
    }

  }
}
