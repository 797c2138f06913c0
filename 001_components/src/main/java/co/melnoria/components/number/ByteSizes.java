/*
 * Binary byte-size constants, each 1024 times the previous, and helpers that multiply a count by
 * them; mega(3) gives 3 * 1048576 = 3145728. The multiplication is plain long arithmetic and wraps
 * silently on overflow.
 */
package co.melnoria.components.number;

public class ByteSizes {

   public static final long KILO = 1024L;
   public static final long MEGA = 1024L * KILO;
   public static final long GIGA = 1024L * MEGA;
   public static final long TERA = 1024L * GIGA;

   public static final long kilo(long base) {
     return base * KILO;
   }

   public static final long mega(long base) {
     return base * MEGA;
   }
   
   public static final long giga(long base) {
     return base * GIGA;
   }

   public static final long tera(long base) {
     return base * TERA;
   }

}
