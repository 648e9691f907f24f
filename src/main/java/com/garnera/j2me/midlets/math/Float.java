/*
 * Implements decimal arithmetic on numbers written as strings. Each value is held as groups of six
 * digits in base 1,000,000, least significant first, with a count of digits after the point and a
 * sign flag. The public static methods parse their string arguments into Float objects, then align
 * or pad them. They work group by group with carries or borrows and return the result through
 * toString, so strings are both input and output. pow builds on multiply, divide, findSqRoot and
 * the tenth-root search in findRoot.
 */
package com.garnera.j2me.midlets.math;

public class Float
{
  public Float () 
  {
    len = 1;
    l = new long[1];
    l[0] = 0;
    decimal = 0;
    neg = false;
  }

   public Float (int size)
   {
     len = size;
     l = new long[size];     
     for (int i=0; i<len; i++)
     {
       l[i] = 0;
     }
     decimal = 0;
     neg = false;
   }

   /**
    * Takes the array itself rather than a copy, so later changes to s show up in this value.
    */
   public Float(int size, long[] s, int d, boolean n)
   {
     len = size;
     l = s;
     decimal = d;
     neg = n;
   }


   /**
    * Copies the group array, so the new value can change without touching f.
    */
   public Float(Float f)
   {
     long[] d;
     d = new long[f.len];
     for (int i=0; i<f.len; i++)
     {
       d[i] = f.l[i];
     }
     len = f.len;
     l = d;
     decimal = f.decimal;
     neg = f.neg;
   }


  // This constructor is limited to always place 6 digits in 
  //   an integer
   // ie: 23.432 = [23432] , dec = 3 
   public Float (String s)
   {
     int count = 0;
     boolean negative = false;    
     if (s.charAt(0) == '-') 
     {
       negative = true;
       s = s.substring(1, s.length());
     }
     // After this loop count is the index of the point plus one, or the string length when there
     // is no point.
     for (int j=0; j<s.length(); j++)
     {
       if (s.charAt(count) == '.')
       {
         j = s.length();
       }
       count += 1;
     }
     // A trailing point is dropped with no fraction. Otherwise decimal counts the digits after the
     // point, which is then removed; e.g. "-1234567.5" becomes "12345675" with decimal 1.
     if (s.charAt(s.length()-1) == '.')
     {
       decimal = 0;
       s = s.substring(0, s.length()-1);
     }
     else if (s.charAt(count-1) != '.')
     {
       decimal = 0;
     }
     else
     {
       decimal = s.length() - count;
       s = s.substring(0,count-1) + s.substring(count, s.length());
     }             
     // When the length is a multiple of six this gives one more group than needed, and that group
     // stays zero.
     len = s.length()/6 + 1;
     l = new long[len];
     for (int j=0; j<len; j++)
     {
       l[j] = 0;
     }
     int tmp = s.length();
     int k = 0;

     // Digits are cut six at a time from the right, so "12345675" gives l[0]=345675 and l[1]=12.
     while (0 < tmp)
     {
       if (tmp > 6)
         l[k] = Integer.parseInt(s.substring(tmp - 6, tmp));         
       else
         l[k] = Integer.parseInt(s.substring(0, tmp));  
       tmp -= 6;
       k += 1;
     }     
     neg = negative;
   }
 
   private static long powerOf10(int n)
   {
     long out = 1;
     for (int i=0; i<n; i++)
     {
       out *= 10;
     }
     return out;
   }

   private static String abs(String s)
   {
     if (s.charAt(0) == '-')
     {
       s = s.substring(1, s.length());
     }
     return s;
   }

   /**
    * Aligns the decimals and pads all three values to one group more than the longer operand, so
    * the last carry has room. It then adds the magnitudes when the signs agree, or subtracts the
    * smaller from the larger when they differ.
    */
   public static String add(String a, String b)
   {
    Float f1 = new Float(a), f2 = new Float(b), f3 = new Float();
    long carry = 0;
    if (f1.decimal != f2.decimal)
    {
      Float[] newFloats = align(f1, f2);
      f1 = newFloats[0];
      f2 = newFloats[1];
    }
    if (f1.len > f2.len)
    {
      f3 = addLen(f3, f1.len + 1);
      f1 = addLen(f1, f1.len + 1);
      f2 = addLen(f2, f1.len + 1);
    }
    else
    {
      f3 = addLen(f3, f2.len + 1);
      f1 = addLen(f1, f2.len + 1);
      f2 = addLen(f2, f2.len + 1);
    }
    f3.decimal = f1.decimal;

    if (f1.neg == f2.neg)
    {
      for (int i=0; i<f3.len; i++)
      {
        // Each group sum is below 2,000,000, so carry is only ever 0 or 1.
        f3.l[i] = f1.l[i] + f2.l[i] + carry;
        carry = f3.l[i]/1000000;
        f3.l[i] = f3.l[i] % 1000000;
      }
      f3.neg = f1.neg;
      return f3.toString();
    } 
    // Signs differ, so f1 - |f2| is tried first; a negative result means |f2| was larger, and the
    // difference is redone the other way and marked negative. E.g. 1.5 + -0.25: f1 is aligned to
    // [150] with decimal 2, and 150 - 25 prints 1.25.
    if (f2.neg)
    {
      f2 = addLen(f2, f1.len);    
      f3 = subtract(f1, f2, f3);
      if (f3.neg)
      {
        f3 = subtract(f2, f1, f3);
        f3.neg = true;
      } 
      return f3.toString(); 
    }
    // Same idea with f1 negative: |f2| - |f1|, reversed when that comes out negative.
    f1 = addLen(f1, f2.len); 
    f3 = subtract(f2, f1, f3);
    if (f3.neg)
    {
      f3 = subtract(f1, f2, f3);
      f3.neg = true;
    } 
    return f3.toString(); 
   }
  
   /**
    * Builds a new value of newLen groups holding f's low groups, zero-padded or cut at the top,
    * with f's decimal and sign.
    */
   public static Float addLen(Float f, int newLen)
   {
     Float out = new Float(newLen);
     for (int i=0; i<f.len && i<out.len; i++)
       out.l[i] = f.l[i];
     out.decimal = f.decimal;
     out.neg = f.neg;
     return out;      
   }

   /**
    * Scales the operand with fewer decimals by 10 to the difference: whole groups of six digits
    * become a shift by j, and the rest a multiply by up to 100000 with carries. One spare group
    * takes the top carry. Index 0 holds the value from f1 and index 1 the value from f2; the
    * unscaled one is the same object passed in.
    */
   public static Float[] align(Float f1, Float f2)
   {
     Float[] newFloats = new Float[2];
     long carry = 0;
     Float f3, f4;
     if (f1.decimal > f2.decimal)
     {
      int numToAdd = f1.decimal - f2.decimal; 
      int j = numToAdd/6;
      f4 = f1;
      f3 = new Float(f2.len + j + 1);
      f3.decimal = f4.decimal;
      numToAdd = numToAdd % 6; 
      for (int i=0; i<f3.len; i++)
        f3.l[i] = 0;
      for (int i=j; i<f3.len; i++)
      {
        if (i-j < f2.len)
        {
          f3.l[i] = f2.l[i-j] * powerOf10(numToAdd) + carry;
          carry = f3.l[i]/1000000;
          f3.l[i] = f3.l[i]%1000000;
        }
        else
       { 
        f3.l[i] = carry;  
       } 
      }
      f3.neg = f2.neg;
     }
     else
     {
      int numToAdd = f2.decimal - f1.decimal;
      int j = numToAdd/6;
      f3 = f2;
      f4 = new Float(f1.len + j + 1);
      f4.decimal = f3.decimal;
      numToAdd = numToAdd % 6;
      for (int i=0; i<f4.len; i++)
        f4.l[i] = 0;      
      for (int i=j; i<f4.len; i++)
      {
        if (i-j < f1.len)
        {
          f4.l[i] = f1.l[i-j]*powerOf10(numToAdd) + carry;
          carry = f4.l[i]/1000000;
          f4.l[i] = f4.l[i]%1000000;
        }
        else
          f4.l[i] = carry; 
       }
       f4.neg = f1.neg;
     }
     newFloats[0] = f4;
     newFloats[1] = f3;
    
     return newFloats;
   }

   /**
    * Long division of the dividend, shifted up by accr groups for extra fraction digits, by a
    * divisor packed into one long. Gives "ERROR" when that divisor is zero.
    */
   public static String divide(String a, String b)
   {
     Float f1 = new Float(a);
     Float f2;
     Float f3 = new Float(f1.len + accr);
     f2 = new Float(b);
     Float f4 = new Float(f1.len + accr);
     long remainder = 0;
     long divisor = 0;
     // The divisor keeps the 12 highest digits, below 10^12, so that remainder * 10^6 fits a long;
     // each lower digit left out moves the quotient's point by one.
     int dropped = 0;
     for (int i=f2.len-1; i>=0; i--)
     {
      for (long p=100000; p>0; p/=10)
      {
       if (divisor < 100000000000L)
         divisor = divisor * 10 + (f2.l[i] / p) % 10;
       else
         dropped++;
      }
     }
     if (divisor != 0)
     {
     for (int i=0; i<f1.len; i++) 
     {
      f3.l[i + accr] = f1.l[i];
     }
     // The quotient's decimals are the 36 shift digits plus the dividend's decimals, minus the
     // divisor's, plus the digits cut from the divisor.
     f4.decimal = (accr*6)+f1.decimal -f2.decimal + dropped;
     f3.neg = f1.neg;
     f4.neg = !(f3.neg == f2.neg);
     // Going from the top group down, remainder stays below divisor, so each quotient group stays
     // below 1,000,000. E.g. 1 / 4: group 6 gives 0 with remainder 1, group 5 gives 1000000/4 =
     // 250000, and with decimal 36 this prints 0.25.
     for (int i=f3.len-1; i>=0; i--)
     {
       f3.l[i] = f3.l[i] + (remainder * 1000000);
       f4.l[i] = f3.l[i]/divisor;       
       remainder = f3.l[i]-(f4.l[i] * divisor);      
     }     
     return f4.toString();
   }
      return "ERROR";
  }

   /**
    * For b of 2 or more, multiplies a into the result b-1 times.
    */
   private static String power(String a, int b)
   {
    String out="";
    if (b == 0)
    { 
      return "1.0";
    }
    else if (b == 1)
      return a;
    else
    {
       out = multiply(a,a);
       for (int i=2; i<b; i++)
         out = multiply(a, out);
 
    }
    return out;
   }
   /**
    * Approximates the tenth root of f. The first five passes step a up by 10^-i while (a +
    * 10^-i)^10 stays below f, fixing one digit per pass. Pass 4 also stores quotient, the integer
    * part of (a2^10 - a^10) * 10000, as a slope. The last ten passes add (f - a^10)/quotient,
    * worked on the integer part of the difference scaled by 10^i and then scaled back.
    */
   private static String findRoot(String f)
   {
     String a ="0.0";
     String out ="0.0";
     String divisor;
     long quotient = 0;
     boolean keepGoing;
     String x;
     for (int i=0; i<15; i++)
     { 
      String a2 = a;
      if (i>4)
      {
       x = power(a, 10);
       x = add(f, switchSign(x));
       x = multiply(x, Long.toString(powerOf10(i)));
       long k = 0;
       // k stops at the point, so divisor becomes the integer part of x.
       while (x.charAt((int)k) != '.' && k < x.length())
         k+=1;
       divisor = x.substring(0, (int)k);
       out = multiply(Long.toString(Long.parseLong(divisor)/quotient),negPowerOf10(i));    
       a = add(a,out); 
      }
      if (i<5)
      {
       x = switchSign(f);
       x = add(power(a2, 10),x);

       // A leading minus means the tested value's tenth power is still below f.
       keepGoing = x.charAt(0) == '-';
       while (keepGoing)
       {
         a2 = add(a,negPowerOf10(i));
         x = power(a2, 10);
         x = add(x, switchSign(f));
         keepGoing = x.charAt(0) == '-';
         if (keepGoing) 
           a = a2;  
       } 
      }
      if (i == 4)
      {
        x = power(a2, 10);
        x = add(x, switchSign(power(a,10))); 
        x = multiply(x, "10000"); 
        long k = 0;    
        while (k < x.length() && x.charAt((int)k) != '.')
          k+=1;
        divisor = x.substring(0, (int)k);
        quotient = Long.parseLong(divisor);
     }
    }   
     return a;
  }


   /**
    * Heron's iteration, out = (out + x/out)/2, started from 1.0 and run 6 plus twice the length of
    * x times.
    */
   private static String findSqRoot(String x)
   {
    System.out.println("Starting sqrt");
    if (zero(x))
      return "0.";
    if (x.charAt(0) == '-')
      return "ERROR";
    String out = "1.0"; 
    for (int i=0; i<6 + 2*x.length(); i++)
      out = multiply("0.5", add(out, divide(x, out)));  
    return out;
  }

   /**
    * Schoolbook product: both operands are padded to the longer length n and the result gets 2n
    * groups. Each partial product is below 10^12 and fits a long, and its carry moves into the
    * next group at once.
    */
   public static String multiply(String a, String b)
   {
     Float f1 = new Float(a), f2 = new Float(b), f3;
    Float f5, f6; 
    if (f1.len > f2.len)
    {
      f5 = addLen(f1, f1.len);
      f6 = addLen(f2, f5.len);
      f3 = new Float(2 * f5.len);
    }
    else
    {
      f5 = addLen(f1, f2.len);
      f6 = addLen(f2, f2.len);
      f3 = new Float(2 * f6.len);
    }
    f3.decimal = f5.decimal + f6.decimal;
    f3.neg = !(f5.neg == f6.neg);
    for (int i=0; i<f6.len; i++)
    {
      for (int j=0; j<f5.len; j++)
      {
       f3.l[i+j] += f5.l[j]*f6.l[i];
       f3.l[i+j+1] += f3.l[i+j]/1000000;
       f3.l[i+j] = f3.l[i+j]%1000000; 
      }
    }
    // Fraction digits beyond 41 are cut by dropping the lowest group six digits at a time, so
    // decimal 48 ends at 36. len shrinks while the array keeps its size.
    while (f3.decimal > 41) 
    {
     f3.decimal -= 6;
     for (int i=1; i<f3.len; i++)
       f3.l[i-1] = f3.l[i]; 
     f3.len-=1;
     f3.l[f3.len] = 0;
     }
    return f3.toString();
  }

   /**
    * Writes 10^-a as text, e.g. 3 gives "0.001".
    */
   private static String negPowerOf10(int a)
   {
     String out = "0.";
     if (a == 0) 
        return "1.0";
     else
     {
       for (int i=1; i<a; i++)
         {
           out += "0";
         }
       out += "1";
     }    
     return out;
   }


   /**
    * A negative exponent is handled by inverting a first. The exponent's digits are read from the
    * right: each fractional digit d turns out into the tenth root of out * a^d, and the integer
    * part multiplies in a^n at the end. E.g. "2.35": digit 5 gives a^0.5, digit 3 gives a^0.35,
    * then the result is a^0.35 * a^2.
    */
   public static String pow(String a, String b)
   {
    String out = "1.0";
    if (b.equals("0.5"))
    {
      return findSqRoot(a);
    }
    boolean decimal = false;
    if (b.charAt(0) == '-') 
    {
      a = Float.divide("1.0", a);
      b = b.substring(1, b.length());
    }
    if (b.indexOf('.') != -1)
      decimal = true;
    for (int i=b.length()-1; i>= 0; i--)
    {
      if (b.charAt(i) == '.')
       decimal = false;  
      else
      {
       if(decimal)
         out = findRoot(multiply(out, power(a, b.charAt(i) - '0')));
       else
         return multiply(out, power(a, Integer.parseInt(b.substring(0, i+1))));
       }
    }
    return out;
   }

   /**
    * Strips spaces and keeps the integer part, adding one to its magnitude only when the first
    * fractional digit is 6 to 9. So "-3.7" gives "-4" and "2.5" gives "2". Input without a point
    * comes back unchanged.
    */
   public static String round(String s)
   {
     if (s == null) return null;
     String tmp = "";
     for (int i=0; i<s.length(); i++) 
     {
       if (s.charAt(i) != ' ')
         tmp += s.charAt(i);
     }
     s = tmp;
     int pt = s.indexOf(".");
     if (pt == -1) return s;
     boolean neg = (s.charAt(0) == '-');
     String left = neg ? s.substring(1, pt) : s.substring(0, pt);
     if (left.length() == 0) left = "0";
     String firstDecimal = (pt == s.length()-1) ? "0" : (s.charAt(pt+1) + "");
     if (Integer.parseInt(firstDecimal) > 5)
       left = (Integer.parseInt(left) + 1) + "";
     if (neg && !left.equals("0")) left = "-" + left;
     return left;
   }

  /**
   * Writes a - b into out over out.len groups, borrowing at every group but the top, so when b is
   * larger the top group ends negative. The sign comes from the highest non-zero group; e.g.
   * [25,0] - [150,0] gives [999875,-1] with neg true. out keeps its own decimal.
   */
  private static Float subtract(Float a, Float b, Float out)
  {
     int carry = 0;
     for (int i=0; i<out.len; i+=1) 
      {
        if (a.l[i] < b.l[i] && (i != out.len - 1))
        {
          out.l[i] = 1000000 + a.l[i] - b.l[i] + carry;
          carry = -1;
        }
        else if (a.l[i] == b.l[i] 
                 && carry == -1 && (i != out.len - 1))
        {
          out.l[i] = 999999;
          carry = -1;
        }
        else 
        {
          out.l[i] = a.l[i] - b.l[i] + carry;
          carry = 0;
        }
      }
      int i = out.len - 1;
      while (i>=0 && out.l[i] == 0)
        i--;
      if (i < 0 || out.l[i] >= 0)
        out.neg = false;
      else
        out.neg = true;
      return out; 
  }

  private static String switchSign(String s)
  {
    if (s.charAt(0) == '-')
    {
      s = s.substring(1, s.length());
    }
    else
    {
      s = "-" + s;
    }
    return s;
  }

   /**
    * Joins the groups from the highest non-zero one, padding all but the first to six digits. It
    * skips low all-zero groups lying wholly inside the fraction, counting them in lowZeroGroups.
    */
   public String toString()
   {
     String out = "";
     String out1 = "";
     boolean first = true;
     int temp = len-1;
     int highZeroGroups = 0;
     while (temp >= 0 && l[temp] == 0)
     {
       temp --;
       highZeroGroups ++;
     }
     int lowZeroGroups = 0;
     while ((lowZeroGroups + 1)*6 <= decimal && 
            lowZeroGroups < len - 1 && l[lowZeroGroups] == 0)
     {
       lowZeroGroups ++;
     }
     for (int i=temp; i>=lowZeroGroups; i--)
     {
       out1 = Long.toString(l[i]);
       if (!first)
       {
         if (out1.length() == 1)
           out1 = "00000" + out1; 
         else if (out1.length() == 2)
           out1 = "0000" + out1;
         else if (out1.length() == 3)
           out1 = "000" + out1;
         else if (out1.length() == 4)
           out1 = "00" + out1;
         else if (out1.length() == 5)
           out1 = "0" + out1;
       }
       else
         first = false;
       out += out1;
     }     
     out1 = "";
     // The point falls at out.length() - decimal + lowZeroGroups*6. Zeros are prefixed while that
     // is negative, and temp then marks the last digit before any trailing fraction zeros.
     for (temp=out.length()-decimal+lowZeroGroups*6; temp<0; temp++)
       out = "0" + out;
     for (temp=out.length()-1; temp>=0 && temp > out.length() - decimal + lowZeroGroups*6 && out.charAt(temp) == '0'; temp--);
     // A point at the start gives "0." plus the fraction, and a point at or past the end gives the
     // integer with a trailing point, so 5 prints "5.". Otherwise the point goes between the two
     // parts.
     if (out.length()-decimal+lowZeroGroups*6 == 0)
     {
        out1 += "0.";
        for (int i=out.length()-decimal+lowZeroGroups*6; i<temp+1; i++)
          out1 += out.charAt(i);
     }
     else if (out.length()-decimal+lowZeroGroups*6 >= out.length())
     {
        for (int i=0; i<out.length()-decimal+lowZeroGroups*6; i++)
          out1 += out.charAt(i);
        out1 += ".";
     }
     else 
     {
        for (int i=0; i<out.length()-decimal+lowZeroGroups*6; i++)
           out1 += out.charAt(i);
        out1 += ".";
        for (int i=out.length()-decimal+lowZeroGroups*6; i<temp+1; i++)
           out1 += out.charAt(i);
     }
     if (neg && !zero(out1))
        out1 = "-" + out1;
     return out1;
  }

/**
 * True when every group parsed from s is zero, whatever its sign or decimals.
 */
public static boolean zero(String s)
{
  Float f1 = new Float(s);
  for (int i=0; i<f1.len; i++)
  {
    if (f1.l[i] != 0)
      return false;
  }
  return true;  
}

/**
 * Digit groups, least significant first, six decimal digits each.
 */
public long[] l;
/**
 * Digits after the point, counted from the low end of the groups.
 */
public int decimal; 
/**
 * Groups in use, which can be fewer than l.length after multiply trims low groups.
 */
public int len;
/**
 * Extra groups divide puts below the dividend, giving 36 more fraction digits.
 */
private static final int accr = 6;
/**
 * Sign flag; the groups hold the magnitude.
 */
private boolean neg = false;

}
