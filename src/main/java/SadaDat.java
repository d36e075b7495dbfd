/*
 * Keeps three lists of x, y and weight that grow together, so index i in each list is the same
 * point.
 */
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
   * A point added without a weight gets 1.0, which keeps ww as long as xx and yy.
   */
  void pridejData (double x, double y){
    xx.add(x);
		yy.add(y);
    ww.add(1.0);
	}

	void smazData (){
    xx.clear();
		yy.clear();
    ww.clear();
	}
}
