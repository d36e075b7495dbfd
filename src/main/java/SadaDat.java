import java.util.ArrayList;
import java.util.List;

/**
 * Sada X, Y a vah W.
 * Zavislost Y na X
 */
public class SadaDat {
	double x, y, w;
	public List<Double> xx = new ArrayList<Double>();
	public List<Double> yy = new ArrayList<Double>();
        public List<Double> ww = new ArrayList<Double>();

  void pridejData (double x, double y, double w){
    xx.add(x);
		yy.add(y);
    ww.add(w);
	}
	
  /**
   * Adds no weight, so ww ends up shorter than xx and yy, while Regrese reads a weight for every
   * point.
   */
  void pridejData (double x, double y){
    xx.add(x);
		yy.add(y);
	}

	void smazData (){
    xx.clear();
		yy.clear();
    ww.clear();
	}
}
