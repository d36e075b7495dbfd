package numer;

/**
 * Rozhraní pro minimalizaci funkce v n-rozměrném prostoru
 * metodami <b>m_Fmin</b> a <b>m_Rosenbrock</b>,
 * které lze implementovat i lambda funkcí:
 * 
 * <pre>
 * double ac = 5e-5;
 * Numer.setItmaxFmin(400);
 * double[] x = {-5,2};    // výchozí bod
 *
 * double fmin = Numer.m_Fmin(z -> {return 100.0* Math.pow(z[1] -z[0]*z[0], 2.0) + Math.pow(1.0 -z[0], 2.0);}, 2,x,ac);
 *
 * fmin = Numer.m_Rosenbrock(z -> {return 100.0* Math.pow(z[1] -z[0]*z[0], 2.0) + Math.pow(1.0 -z[0], 2.0);}, 2,x,ac);
 *
 * System.out.println("Fmin: " +fmin +" x: " +x[0] +" " +x[1] +" iter= "+Numer.getIterFmin() );
 * if(Numer.getIterFmin() >= Numer.getItmaxFmin()) System.out.println("* Překročen max. počet iterací! " +Numer.getItmaxFmin());
 * </pre>
 * 
 */
@FunctionalInterface
public interface  FminRightSide {

    /**
     * Vrací hodnotu funkce pro argument pole x.
     * Implementace v lambda funkci nebo jako public double f(double[] x)
     *
     * @param x - (vstupní) n-rozměrné argumenty funkce
     * @return hodnota minimalizované funkce
     * 
     */
    public double f(double[] x); 
}
