package myexpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import javax.swing.JOptionPane;

public class MyExpression {
/**
 * @param var             - HashMap of filled variables
 * @param fnct            - HashMap with used functions      
 * @param nBrackVar       - counter of local variables from brackets
 * @param depthRec        - depth of recursion (counts how many times 
 * so looping inside the brackets
 * @param noMessage       - mode of exception hadling, it is false 
 * then warning meesages are show 
 */    

    private int nBrackVar = 0;
    private int depthRec = -1;
    private boolean noMessage = true;

    private final HashMap<String,Double> var = new HashMap<>();            // for variables
    private final HashMap<String,Function<Double,Double>> fnct = new HashMap<>(); // for functions
    
    
    
/**   Constructors with defined variables 
 */
    public MyExpression () {
        // Each constructor puts pi, PI and e first, so a caller variable with one of these names
        // replaces the constant.
        var.put("pi", 3.14159265359);
        var.put("PI", 3.14159265359);
        var.put("e", 2.7182818284);
    }
    
    public MyExpression (String tx, double x) {
        var.put("pi", 3.14159265359);
        var.put("PI", 3.14159265359);
        var.put("e", 2.7182818284);
        var.put(tx, x);
    }    

    public MyExpression (String tx, double x, String tx1, double x1) {
        var.put("pi", 3.14159265359);
        var.put("PI", 3.14159265359);
        var.put("e", 2.7182818284);
        var.put(tx, x);
        var.put(tx1, x1);
    }  

    public MyExpression (String tx, double x, String tx1, double x1, String tx2, double x2) {
        var.put("pi", 3.14159265359);
        var.put("PI", 3.14159265359);
        var.put("e", 2.7182818284);
        var.put(tx, x);
        var.put(tx1, x1);
        var.put(tx2, x2);
    }
/**
  * Correctly with using lambda expessions and Function we put a function to HashMap.
  * it can be used
 */       
    public MyExpression (String fce, Function<Double,Double> fun)  {
       var.put("pi", 3.14159265359);
       var.put("PI", 3.14159265359);
       var.put("e", 2.7182818284);
       fnct.put(fce,fun);  
    }
    
/**
 * set - method is added any function to HashMap or change defined function
 * @param fce   - function of double variable, String  
 * @param fun   - in defined format 
 */     
    public void setFunction(String fce, Function<Double, Double> fun) {
        fnct.put(fce, fun);
    }
/**
 * set - method is added any variable to HashMap or change defined variable
 * @param nam   - variable String  
 * @param variable   - in defined format double  
 */ 
    public void setVariable(String nam,  double variable) {
        var.put(nam, variable);
    }
    
    public boolean isNoMessage() {
        return noMessage;
    }
    
/**
 * If is needed messages (when error, wrong brackets, ...) does not needed set True
 *          in other case, true - is default value and messages are not shown
 * @param noMessage true or false in case we want to show messages of errors  
 */    
    public void setNoMessage(boolean noMessage) {
        // true makes errors throw InterpretException; false shows a dialog and continues with a
        // fallback value.
        this.noMessage = noMessage;
    }
    /**
     * @param expression
     * @return double
     * @throws myexpression.InterpretException 
     */     
    public double calculate(String expression) throws InterpretException {
        depthRec = -1;                  // an evaluation broken by an exception left depthRec raised
        return evaluate(expression);
    }      
/**
 * The main method - principle of this calculator is:
 *      a) check if the number of brackets is same 
 *      b) turn + - signs in scientific notation as non-operator signs
 *      c) the brackets are masked and in loop are counted and replaced
 *      d) goes from the most inner and and this result is stored in variable
 *          which is set as _xX and this sign X is counted in loop
 *      o) if something was changed (so it was catupted my masked sign),
 *         all this counted signs are turned back 
 *      e) the counted values of variables are calculated with signs, (special signs is used for masking) 
 *         including brackets
 *      f) finally the calculation is done together with functions
 *      g) on the end the recorded local can be deleted 
 * @param expression - math expression which returns double
 * @return - double number, result of calculation
 * @throws myexpression.InterpretException 
 */    
    public double evaluate(String expression) throws InterpretException   {
        int iBracket=0;
        String txBracket="";
        List<String> sNum=new ArrayList<>();
        List<Double> num=new ArrayList<>();
        List<String> op=new ArrayList<>();
        
        
        // With messages on, an unbalanced expression shows a dialog and returns -9999.0; with them
        // off it throws.
        if (!bracketCheck(expression))   {               // if the opened bracket is ended            
            if (!noMessage) {
                JOptionPane.showMessageDialog(null, "Nevyvážený počet závorek ve výrazu!\n" + expression, "Závorky", JOptionPane.ERROR_MESSAGE);    
                return -9999.0;                          // return is set -9999 if messages are showed 
            } else
                throw new InterpretException("Nevyvážený počet závorek "+" " + expression);
        }
        
        depthRec++;                                 // counted level of brackets deepness 
        // Signs after E or e are masked so a number such as 1.5E-3 stays one operand (1.5E¬3)
        // instead of being split at the minus; they are restored before Double.parseDouble. An
        // empty expression fails at the first-character test below with
        // StringIndexOutOfBoundsException.
        expression = maskSemilogSigns(expression);          // all semilog signs are turned to masked sign - + - are turned to ¬ and §
        // Operators inside brackets are swapped for mask characters so the split below sees only
        // top-level operators. For example "1+2*(1+z)" becomes "1+2*(1§z)", giving operands 1, 2
        // and (1§z) and operators + and *.
        expression = maskBrackets(expression);              // many swapped signs are turned to special mask signs
        expression = expression.replaceAll("([+\\-*/^])-", "$1¬"); // a minus right after an operator is the sign of the next operand, e.g. 2*-3
             
       // if the function goes like this -3+56-1... ; etc, turned in recursion "-(3+56-1)..." so all signs + - * / ^ will be turned
        if (expression.substring(0, 1).equals("-")) {
            // A leading minus would be taken by split as a separator with an empty operand before
            // it. As ¬ it stays part of the first operand: "-3+5" gives operands ¬3 and 5, and ¬3
            // is restored to -3 before parsing.
            expression = "¬" + expression.substring(1);     // first - can't be here because in next phase of calculation are separated numbers and operations signs
                                                            // so there must be all signs equal and then in the end are turd back.
        }
                                                 // first in slices of numbers are saved and then created list is browsed                                    
        sNum = parseNum(expression);        // creating list of numbers from expression string before operations sings  
        // Operator i joins operands i and i+1: a sign after an operator was masked above, so each
        // operator stands alone between two operands.
        op = parseOp(expression);           // creating list of operations signs from initial expression
                                            // parntheses are covered by special signs 
                                            // in here the inner bracket is found / choosed
        for (int i=0;i<sNum.size();i++) {
            // Restores every masked operator, so the bracket text handed to the recursive call
            // holds real operators again; that call then masks its own inner brackets one level
            // deeper. Commas become decimal points here as well.
            sNum.set(i, deMaskSemilogSigns(sNum.get(i)));  // used only for semilog signs        
            // Only operands that still contain "(" are brackets. Each one is evaluated and
            // replaced by the name of a new internal variable, so after this loop every operand is
            // a number or a name.
            if (sNum.get(i).contains("(")) {    // inner brackets is searched and if any then all tries to be done
                                                // from the most inner bracket and saved
               txBracket = sNum.get(i).trim();              // if is "(" then it is bracket indeed no operator minus
               iBracket = i;                                // index of part with string
               String sFun = "";                            // in brackets can be functions too
               int j = txBracket.indexOf("(");              // index of "(" in expression
   
               // Text before "(" is a function name, e.g. "sin(x)" gives sFun "sin" and inner text
               // "x"; the function is applied to the bracket result below.
               if (j > 0) sFun = txBracket.substring(0,j);  // if index > 0 then a function name precedes the bracket 
               String sZnam = sFun.startsWith("-") ? "-" : "";  // a minus before the bracket or function stays with the operand
               sFun = sFun.substring(sZnam.length());
               // Recursion on the text between the first "(" and the last character, which is
               // taken to be the matching ")". For "1+2*(1+z)" with z=2 the inner call gets "1+z"
               // and returns 3.
               double pom = evaluate(txBracket.substring(j+1, txBracket.length()-1)); // internal result is counted, recursion
                                                                           // without brackets and all signs inside and cover signs as well
               String sInternVal = "_x"+ nBrackVar;        // internal variable is named _xX, counter is increasing
               // The recursive call raised depthRec on entry and does not lower it, so the caller
               // lowers it here to keep depthRec equal to the current nesting level.
               depthRec--;                                     // after every variable we need to decrease counter of "foculty of recursion"             
               if (!sFun.isEmpty()) pom = calculateFunction(sFun, pom);  // if brackets are not at index 0, there are preceding signs for functions
               var.put(sInternVal, pom);                       // created internal variable (keys are equal for different brackets so always the most outside is put)
               sNum.set(iBracket, sZnam + sInternVal);                 // saved latest internal calculated variable ( index of brackets is equal to index of internal variable, because the was no operation signs because were covered)
               nBrackVar++;                                    // incresing the counter of internal variables
            }
        }              // after this step there is saved most inner bracket in variables with keys _xX, X is number of current level of brackets
        
            for (String tx1 : sNum) {                  // list of variables/numbers is created
                // A first character that is a letter or underscore, after an optional minus, marks a
                // variable name, which also covers the _x names stored for brackets; anything else
                // must parse as a double.
                if (tx1.trim().substring(0,1).matches("[a-zA-Z_]"))  {     // test if the first sign is letter then the name should be in variable list
                    num.add(variable(tx1));                                // accept the value from HashMap
                }  else if (tx1.trim().matches("-[a-zA-Z_].*")) {
                    num.add(-variable(tx1.trim().substring(1)));           // negated variable
                }  else
                    num.add(Double.parseDouble(tx1));             // obviously it is number if the first sign is not letter
            }
                  
// ***********************   calculation of operations with precedence  *******************************************************

        for (int k=0; k<3; k++) {                       // loop creating stages of calculation
            boolean prior;
            prior = false;
            
            do {                                        // in every state is check if in teh strring is sign we need
                prior = false;
                for (int i=0;i< op.size();i++) {
                    // Stage k=0 applies ^, k=1 * and /, k=2 + and -, so ^ binds tightest. Within a
                    // stage operators go left to right, so 2^3^2 gives 64 and 8/2/2 gives 2.
                    if (k==0 && op.get(i).equals("^") ||
                        k==1 && (op.get(i).equals("*") || op.get(i).equals("/")) ||
                        k==2 && (op.get(i).equals("+") || op.get(i).equals("-")) ) {
                          
                        // The result replaces the left operand, and the right operand and the
                        // operator are removed, so op stays one shorter than num. E.g. num [1,2,3]
                        // with op [+,*] becomes num [1,6] with op [+] at k=1.
                        num.set(i, operation (num.get(i),num.get(i+1), op.get(i)));
                        op.remove(i);
                        num.remove(i+1);
                        prior = true;
                        i--;                            // stay on the merged result so operators go left to right
                    }    
                }
            } while (prior && num.size()>0);
        }
        // Inner _x variables and their counter are cleared only when depthRec is 0 here; deeper
        // calls leave them, because their callers still look the names up when building num.
        if (depthRec ==0) {
            removeInnerVars();
            depthRec = -1;                          // top level finished, the next call starts again at 0
        }
        return num.get(0);   
    }
    /**
     * method parsing numbers but not done by recursion so does not regard brackets
     * @param tx string froom expresion
     * @return list of calculated numbers
     */
    private List<String> parseNum (String tx) {
        // Masked characters are not in this set, so operators hidden inside brackets or exponents
        // stay inside their operand.
        String delim="[+\\-*/\\^]+";
        String[] prs=tx.split(delim);
        return Arrays.asList(prs);
     } 
    
    /**
     * in here in expression are parsed the operations signs but not from brackets - they were covered
     * @param str expression which is used
     * @return list of operation signs which are not in bracets ( "(","*","/") 
     */
    private List<String> parseOp (String str) {
        List<String> pom=new ArrayList<>();
        if(str == null) {
            return null;
        }

        char[] chars = str.toCharArray();         
        for (int i=0; i<chars.length; i++) {
            char c=chars[i];
            // An operator at index 0 has no left operand and is not listed.
            if (c == '+' && i > 0) {
                pom.add(""+c);
            }
            if (c == '-' && i > 0) {
                pom.add(""+c);
            }            
            if (c == '*' && i > 0) {
                pom.add(""+c);
            }
            if (c == '/' && i > 0) {
                pom.add(""+c);
            }
            if (c == '^' && i > 0) {
                pom.add(""+c);
            }
        }
        return pom;        
    }
    
    /**
     * covering signs in scientific notation because we don't want to use it later on
     * @param tx strign expression of calculation
     * @return expression with covered signs in scientific notation
     */
    private String maskSemilogSigns (String tx) {
        
        // only the exponent of a number such as 1.5E-3; in e-1 or rate+2 the sign is an operator
        tx = tx.replaceAll("(^|[^a-zA-Z_0-9.])([0-9.]+E)-", "$1$2¬");
        tx = tx.replaceAll("(^|[^a-zA-Z_0-9.])([0-9.]+E)\\+", "$1$2§");
        tx = tx.replaceAll("(^|[^a-zA-Z_0-9.])([0-9.]+e)-", "$1$2¬");
        tx = tx.replaceAll("(^|[^a-zA-Z_0-9.])([0-9.]+e)\\+", "$1$2§");
       
        return tx;
    }
    /**
     * change mask signs with scientific notification back (could be done for all expressions - slower)
     * @param tx  expression or number
     * @return expression or number
     */    
    private String deMaskSemilogSigns (String tx) {
        tx = tx.replaceAll("¬", "-");
        tx = tx.replaceAll("§", "+");
        tx = tx.replaceAll("ě", "*");
        tx = tx.replaceAll("ř", "/");
        tx = tx.replaceAll("ů", "^");
        tx = tx.replaceAll(",", ".");   //  ??? je to opravdu třeba
        
        return tx;
    }

    /**
     * principle of masking bracket signs, - masking in String
     *   brackets signs are protected - replaced by special signs
     *   so they are not used in calculation
     *   then are recognized the signs from expression and counted level of
     *   brackets
     *
     * @param tx   strings expression
     * @return masked expression
     */     
    private String maskBrackets (String tx) {
        String sub;  
        int brLev = 0;   
        // brLev is updated before the checks, so the brackets themselves stay and only operators
        // at depth 1 or more are masked. replace keeps the string length, so i stays valid.
        for (int i = 0; i < tx.length(); i++) {
            sub=tx.substring(i, i+1);
            if(sub.equals("(")) {  
                brLev++;    
            } 
            if(sub.equals(")")) {
                brLev--;    
            }
            if(brLev >0 && sub.equals("+")) {
                tx = replace(tx, i, '§');
            }
            if(brLev >0 && sub.equals("-")) {
                tx = replace(tx, i, '¬');
            }
            if(brLev >0 && sub.equals("*")) {
                tx = replace(tx, i, 'ě');
            }
            if(brLev >0 && sub.equals("/")) {
                tx = replace(tx, i, 'ř');
            }                 
            if(brLev >0 && sub.equals("^")) {
                tx = replace(tx, i, 'ů');
            } 
        }
        return tx;
    }                                  
/**
     * Replace a character at a specific index in a string.
     *
     * @param str      The original string.
     * @param index    The index within the original string to replace.
     * @param replace  The character to replace.
     * 
     * @return The resulting string.  If the specified index lies outside the
     *         bounds of the original string, the original string is returned.
     */
    public String replace(String str, int index, char replace){     
        // Null, or an index outside the string, returns the input unchanged.
        if(str==null){
            return str;
        }else if(index<0 || index>=str.length()){
            return str;
        }
        char[] chars = str.toCharArray();
        chars[index] = replace;
        return String.valueOf(chars);       
    }    
/**
 *  for basics oerations is used switch-case
 * @param d1    - first value
 * @param d2    - second value
 * @param op    - operation sign 
 * @return  - result
 * @throws myexpression.InterpretException 
 */
    private double operation (double d1, double d2, String op)  throws InterpretException {
        switch (op) {
            case "+":   return d1 + d2;
            case "-":   return d1 - d2;
            case "*":   return d1 * d2;
            // Division follows IEEE double rules: x/0 gives infinity and 0/0 gives NaN, with no
            // exception.
            case "/":   return d1 / d2;
            case "^":   return Math.pow(d1, d2);
            default:    if (!noMessage) {
                            JOptionPane.showMessageDialog(null, "Neznámá operace "+ op + "\nVýsledk bude chybný!", "Operace", JOptionPane.ERROR_MESSAGE);    
                            return -9999.0;
                        } else
                            throw new InterpretException("Neznámá operace "+" " + op);
        }   
    }
    
  /**
   * The method getting value of variable from HashMap of variables. It is looking for
   * the added variable and default (PI, pi, e ...)
   * @param tx   variable name
   * @return     variable value (double)
   * @throws myexpression.InterpretException 
   */
    private double variable (String tx)  throws InterpretException {
        // Names are trimmed before lookup. A missing name throws when noMessage is true; otherwise
        // a dialog is shown and 1E-6 is returned.
        Double pom = var.get(tx.trim());
        if (pom == null)  {
            pom  = 1E-6;
            if (noMessage)  {
                throw new InterpretException("Nenalezená proměnná "+" " + tx);
            }    
            else {
                JOptionPane.showMessageDialog(null, "Proměnná "+ tx + " nenalezena!\nVýsledk bude chybný!", "Proměnné", JOptionPane.ERROR_MESSAGE);    
            }
        }    
        return pom;
    }
/**
 * after finishing calculation the local probably created internal variables are delete
 * counter of local variables is set to 0
 */
     public void removeInnerVars  () {
        // Only keys _x0 to _x14 are removed. Resetting nBrackVar to 0 lets the next evaluation
        // reuse these names.
        for (int i=0; i<15; i++) {
           String key = "_x"+i;
           var.remove(key);
        }
        nBrackVar = 0;       // everything was removed so counter of local is set to 0
    } 
/**
      there are available some of defined function, new can be added
     * @param fun   - function name
     * @param res   - argument of function
     * @return      - value of function
     * @throws myexpression.InterpretException 
     */  
    private double calculateFunction(String fun, double res) throws InterpretException {
        double x=-999999;
        // Functions added through setFunction or the constructor are checked first and by exact
        // name, so they override a built-in of the same name.
        if (fnct.containsKey(fun)) return fnct.get(fun).apply(res);
            
        // Built-in names are matched case-insensitively, so absT, ABST and abst all reach the same
        // case.
        switch (fun.toLowerCase()) {
            
            // sqrt, ln and log return -999999.0 for a negative argument; ln(0) and log(0) still
            // give negative infinity from Math.
            case "sqrt": if (res >= 0) { 
                            x = Math.sqrt(res);
                        } else {
                            x = -999999.0;   // if result is negative
                            break;
                        }
                        break;
            case "exp":  x = Math.exp(res);
                         break;
            case "ln":   if (res >= 0) {  
                            x = Math.log(res);
                         } else {
                            x = -999999.0;   // if result is negative
                            break;
                         }               
                         break;
            case "log":  if (res >= 0) { 
                            x = Math.log10(res);
                         } else {
                            x = -999999.0;   // if result is negative
                            break;
                         }
                         break;
            case "sin":  x = Math.sin(res);
                         break;
            case "cos":   x = Math.cos(res);
                          break;
            case "tg":   x = Math.tan(res);
                         break;
            case "tan":   x = Math.tan(res);
                          break;
            case "sindeg":
                          x = Math.sin(Math.toRadians(res));
                          break;
            case "cosdeg":
                          x = Math.cos(Math.toRadians(res));
                          break;
            case "tgdeg":   x = Math.tan(Math.toRadians(res));
                            break;
            case "asin": x = Math.asin(res);
                         break;
            case "acos": x = Math.acos(res);
                         break;
            case "atg":   x = Math.atan(res);
                          break;
            case "atan":   x = Math.atan(res);
                           break;
                    
            case "asindeg": x = Math.toDegrees(Math.asin(res));
                            break;
            case "acosdeg": x = Math.toDegrees(Math.acos(res));
                            break;
            case "atandeg": x = Math.toDegrees(Math.atan(res));
                            break;
            case "sinh":    x = Math.sinh(res);
                            break;
            case "cosh":    x = Math.cosh(res);
                            break;
            case "tanh":    x = Math.tanh(res);
                            break;
            case "asinh":   x = Math.log(res+ Math.sqrt(res*res + 1.0));
                            break;
            case "acosh":   x = Math.log(res+ Math.sqrt(res*res - 1.0));
                            break;
            case "atanh":   x = 0.5 * Math.log ((1.0 + res)/(1.0 - res));
                            break;
            // rand ignores its argument, but a bracket is still needed, e.g. rand(0).
            case "rand":    x = Math.random();
                            break;
            case "cbrt": 
            case "cubrt":
                        x = Math.cbrt(res);
                        break;
            case "degtorad":
                        x = res / 180 * 3.14159265359;
                        break;
            case "radtodeg":
                        x = res / 3.14159265359 * 180;
                        break;
        //___________________________ temperature conversion
            case "abst": x = res + 273.15;
                         break;
            case "ktoc": x = res - 273.15;
                         break;
            case "ftoc": x = ((res - 32)*5)/9;
                         break;
            case "ctof": x = 9 * res / 5 + 32;
                         break;
                         
                     
            // With messages enabled an unknown name shows a dialog and the method returns
            // -999999.0; otherwise InterpretException is thrown.
            default:  
            if (!noMessage) {
                    JOptionPane.showMessageDialog(null, "Function " + fun + " not declared!"+
                "\nDeclared functions:\n"+
                "sqrt, exp, ln, log, sin, cos, tg or tan\n" +
                "sindeg, cosdeg, tgdeg, asin, acos, atg or atan\n" +
                "asindeg, acosdeg, atandeg, sinh, cosh, tanh\n" +
                "asinh, acosh, atanh, rand, cbrt or cubrt, degtorad,radtodeg\n" +                        
                "absT,KtoC, CtoF, FtoC", "Function checking", JOptionPane.ERROR_MESSAGE);    
                    break;
            }    
            else
                throw new InterpretException("Neexistující funkce " +" " + fun);
        }
        return   x;
    }
    
    
   /**
     * looking in expression if the brackets is the same
     * @param tx    expression String
     * @return   return boolean true if the number of ( is equal to number ")"
     */
    private boolean bracketCheck (String tx) {
        int in=0, out=0;
        for (int i=0;i<tx.length();i++) {
            String c = tx.substring(i, i+1);
            if (c.equals("(")) {
                in++;
            }
            if (c.equals(")")) {
                out++;
            }
        }
        if (in==out) {
            return true;
        } else 
            return false;
    }

    public void funHelp ()  {
        JOptionPane.showMessageDialog(null, "sqrt, exp, ln, log, sin, cos, tg or tan\n" +
                "sindeg, cosdeg, tgdeg, asin, acos, atg or atan\n" +
                "asindeg, acosdeg, atandeg, sinh, cosh, tanh\n" +
                "asinh, acosh, atanh, rand, cbrt or cubrt\n" +
                "degtorad, radtodeg,absT,KtoC, CtoF, FtoC", "Default functions:", JOptionPane.INFORMATION_MESSAGE);    
    }
  
    /**
     * With xx5=3.5 and z=2: 2+3.5=5.5, 1*5.5=5.5, 2*5.5=11, 1+11=12, 2*12=24, so 25.0 is printed.
     * After cleanup var holds pi, PI, e and the four set variables, so nVar is 7.
     */
    public static void main (String[] args)   {
        String pom = "1+2*(1+z*(1*(2+xx5)))";
        MyExpression myEx = new MyExpression();
        myEx.setVariable("xx5", 3.5);
        myEx.setVariable("z", 2.);
        myEx.setVariable("x", 10.);
        myEx.setVariable("X", 100.);
        try {
            double res = myEx.evaluate(pom);
            System.out.println("\n" + "*Výsledek = " + res+"     nVar:"+myEx.var.size()); 
        } catch (InterpretException ex) {
            JOptionPane.showMessageDialog(null, "CHYBA:  "+ex.getMessage(), "MyExpression - Fatalní chyba", JOptionPane.ERROR_MESSAGE);
        }
       
    }

}
