/*
 * Returns its argument XORed in turn with each entry of the fixed table.
 */
package np;

public class NPFog {
   static int[] EM = new int[]{0, 31832810, 645465, 4863216, 2237980, 1010966, 2626947};

   public static int d(int value) {
      for (int i = EM.length - 1; i >= 0; --i) {
         value ^= EM[i];
      }

      return value;
   }
}
