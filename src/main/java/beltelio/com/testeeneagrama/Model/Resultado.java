/*
 * Holds one person's answers in a 136-slot array and turns them into nine profile scores, the
 * winning profile's number and name, and its two neighbours. Each getPerfilN sums 15 fixed answer
 * slots unless a nonzero score was already set by the full constructor or a setter, so stored
 * results and fresh answers go through the same getters. getResultadoPerfilNumero and
 * getResultadoPerfilNome scan those scores in the same ascending order. The wing methods build on
 * the number, and getMax relies on the name method writing max.
 */
package beltelio.com.testeeneagrama.Model;

import android.util.Log;

import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The answer array uses Integer rather than int so that null can mark a slot that has not been
 * answered.
 */
public class Resultado implements Serializable{
    /**
     * Boxed flag starting at false; this class only gets and sets it.
     */
    public Boolean feito = false;
    /**
     * Left out of what the Firebase database mapper writes and reads, so a reloaded object starts
     * with 136 null answers and its getters fall back to the stored scores.
     */
    @Exclude
    public Integer[] respostas = new Integer[136];
    /**
     * Zero doubles as "not computed", so a profile whose real score is 0 is summed again on every
     * call. Private, so that Kotlin callers read them through the getters, which compute them.
     */
    private int perfil1 = 0, perfil2 = 0, perfil3= 0, perfil4=0, perfil5 = 0, perfil6 = 0, perfil7 = 0, perfil8 = 0, perfil9 = 0, max = 0;
    /**
     * Defaults to 0, which getResultadoPerfilNumero treats as unset because it only accepts 1 to
     * 9.
     */
    private int resultadoPerfilNumero;
    /**
     * Null means unset, and getResultadoPerfilNome then derives the name from the scores.
     */
    private String resultadoPerfilNome;

    /**
     * Empty constructor that the database mapper uses to rebuild the object before calling the
     * setters.
     */
    public Resultado() {
    }

    /**
     * Restores a saved result without answers; any nonzero score passed here short-circuits the
     * matching getPerfilN.
     */
    public Resultado(Boolean feito, int perfil1, int perfil2, int perfil3, int perfil4, int perfil5, int perfil6, int perfil7, int perfil8, int perfil9, int max, int resultadoPerfilNumero, String resultadoPerfilNome) {
        this.feito = feito;

        this.perfil1 = perfil1;
        this.perfil2 = perfil2;
        this.perfil3 = perfil3;
        this.perfil4 = perfil4;
        this.perfil5 = perfil5;
        this.perfil6 = perfil6;
        this.perfil7 = perfil7;
        this.perfil8 = perfil8;
        this.perfil9 = perfil9;
        this.max = max;
        this.resultadoPerfilNumero = resultadoPerfilNumero;
        this.resultadoPerfilNome = resultadoPerfilNome;
    }
    // Unanswered questions are reported as -1
    @Exclude
    public int getRespostas(int index){
        // An index outside 0 to 135 throws ArrayIndexOutOfBoundsException.
        return respostas[index] == null ? -1 : respostas[index];
    }
    @Exclude
    public void setRespostas(Integer respostas, int index) {
        // Storing null marks the slot as unanswered again.
        this.respostas[index]= respostas;
    }

    public int getPerfil1() {
        if (perfil1 != 0)
            return perfil1;
        // Only slot 0 is checked, so once it is filled every summed slot must also be non-null, or
        // unboxing throws NullPointerException.
        if (respostas[0] == null)
            return 0;
        // The sum is not stored, so each call adds the 15 slots again; fifteen answers of 2 give
        // 30.
        return respostas[8] + respostas[13] + respostas[21] + respostas[24] +
                respostas[47] + respostas[48] + respostas[52] + respostas[56] +
                respostas[66] + respostas[89] + respostas[108] + respostas[118] +
                respostas[123] + respostas[124] + respostas[125] ;
    }

    public int getPerfil2() {
        if (perfil2 != 0)
            return perfil2;
        if (respostas[0] == null)
            return 0;
        // Same guard and summing as getPerfil1, over a different set of 15 slots.
        return respostas[9] + respostas[49] + respostas[63] + respostas[68] +
                respostas[70] + respostas[90] + respostas[91] + respostas[96] +
                respostas[98] + respostas[100] + respostas[105] + respostas[112] +
                respostas[115] + respostas[129] + respostas[133];
    }

    public int getPerfil3() {
        if (perfil3 != 0)
            return perfil3;
        if (respostas[0] == null)
            return 0;
        return respostas[1] + respostas[2] + respostas[10] + respostas[23] +
                respostas[26] + respostas[40] + respostas[44] + respostas[65] +
                respostas[73] + respostas[83] + respostas[104] + respostas[106] +
                respostas[110] + respostas[120] + respostas[131];
    }

    public int getPerfil4() {
        if (perfil4 != 0)
            return perfil4;
        if (respostas[0] == null)
            return 0;
        return respostas[14] + respostas[18] + respostas[25] + respostas[30] +
                respostas[32] + respostas[33] + respostas[38] + respostas[39] +
                respostas[50] + respostas[57] + respostas[58] + respostas[74] +
                respostas[78] + respostas[86] + respostas[107];
    }

    public int getPerfil5() {
        if (perfil5 != 0)
            return perfil5;
        if (respostas[0] == null)
            return 0;
        return respostas[4] + respostas[17] + respostas[29] + respostas[35] +
                respostas[36] + respostas[42] + respostas[71] + respostas[72] +
                respostas[81] + respostas[84] + respostas[94] + respostas[101] +
                respostas[128] + respostas[132] + respostas[134];
    }

    public int getPerfil6() {
        if (perfil6 != 0)
            return perfil6;
        if (respostas[0] == null)
            return 0;
        // This set includes slot 0 itself, the slot the guard checks.
        return respostas[0] + respostas[3] + respostas[5] + respostas[6] +
                respostas[11] + respostas[15] + respostas[22] + respostas[27] +
                respostas[60] + respostas[64] + respostas[75] + respostas[77] +
                respostas[88] + respostas[114] + respostas[116];
    }

    public int getPerfil7() {
        if (perfil7 != 0)
            return perfil7;
        if (respostas[0] == null)
            return 0;
        return respostas[7] + respostas[12] + respostas[16] + respostas[37] + respostas[76]
                + respostas[79] + respostas[80] + respostas[87] + respostas[92] + respostas[93]
                + respostas[99] + respostas[109] + respostas[113] + respostas[121] + respostas[126];
    }

    public int getPerfil8() {
        if (perfil8 != 0)
            return perfil8;
        if (respostas[0] == null)
            return 0;
        return respostas[20] + respostas[31] + respostas[34] + respostas[43] + respostas[46] +
                respostas[51] + respostas[53] + respostas[59] + respostas[61] + respostas[85] +
                respostas[97] + respostas[102] + respostas[103] + respostas[122] + respostas[130];
    }

    public int getPerfil9() {
        if (perfil9 != 0)
            return perfil9;
        if (respostas[0] == null)
            return 0;
        // Addition order does not matter, so slot 67 sits last without changing the result.
        return respostas[19] + respostas[28] + respostas[41] + respostas[45] + respostas[54] + respostas[55] +
                respostas[62] + respostas[69] + respostas[82] + respostas[95] + respostas[111] + respostas[117] + respostas[119]
                + respostas[127] + respostas[67];

    }
    /**
     * Without this, the mapper would treat this method as a property named resultado.
     */
    @Exclude
    public ArrayList<String> getResultado(){
        // Builds nine display lines in profile order, such as "Perfil 3: 42 pontos", and reads
        // each score through its getter, so unset scores are summed from the answers.
        ArrayList<String> data = new ArrayList<>();
        data.add("Perfil 1: " + getPerfil1() + " pontos");
        data.add("Perfil 2: " + getPerfil2() + " pontos");
        data.add("Perfil 3: " + getPerfil3() + " pontos");
        data.add("Perfil 4: " + getPerfil4() + " pontos");
        data.add("Perfil 5: " + getPerfil5() + " pontos");
        data.add("Perfil 6: " + getPerfil6() + " pontos");
        data.add("Perfil 7: " + getPerfil7() + " pontos");
        data.add("Perfil 8: " + getPerfil8() + " pontos");
        data.add("Perfil 9: " + getPerfil9() + " pontos");
        return data;
    }

    // Uses the stored profile number if valid, otherwise picks the highest-scoring profile
    public int getResultadoPerfilNumero() {
        if (resultadoPerfilNumero == 1 || resultadoPerfilNumero == 2
        || resultadoPerfilNumero == 3 || resultadoPerfilNumero == 4
        || resultadoPerfilNumero == 5 || resultadoPerfilNumero == 6
        || resultadoPerfilNumero == 7 || resultadoPerfilNumero == 8
        || resultadoPerfilNumero == 9){
            return resultadoPerfilNumero;
        }
        // The scan climbs from profile 1 with strict greater-than, so a tie keeps the lower
        // number: equal scores of 30 for profiles 1 and 3 give 1.
        int maxPerfil = getPerfil1();
        // perfil1 is always written back, but a later profile is written only when it becomes the
        // new leader; after that, its nonzero value short-circuits its getter.
        perfil1 = getPerfil1();
        int maior = 1;
        if (getPerfil2() > maxPerfil) {
            maxPerfil = getPerfil2();
            perfil2 = getPerfil2();
            maior = 2;
        }
        if (getPerfil3() > maxPerfil) {
            maxPerfil = getPerfil3();
            perfil3 = getPerfil3();
            maior = 3;
        }
        if (getPerfil4() > maxPerfil) {
            maxPerfil = getPerfil4();
            perfil4 = getPerfil4();
            maior = 4;
        }
        if (getPerfil5() > maxPerfil) {
            maxPerfil = getPerfil5();
            perfil5 = getPerfil5();
            maior = 5;
        }
        if (getPerfil6() > maxPerfil) {
            maxPerfil = getPerfil6();
            perfil6 = getPerfil6();
            maior = 6;
        }
        if (getPerfil7() > maxPerfil) {
            maxPerfil = getPerfil7();
            perfil7 = getPerfil7();
            maior = 7;
        }
        if (getPerfil8() > maxPerfil) {
            maxPerfil = getPerfil8();
            perfil8 = getPerfil8();
            maior = 8;
        }
        if (getPerfil9() > maxPerfil) {
            maxPerfil = getPerfil9();
            perfil9 = getPerfil9();
            maior = 9;
        }
        // Holds the winning score, the same value the name method computes.
        max = maxPerfil;
        return maior;
    }

    public String getResultadoPerfilNome() {
        // A stored name is returned even if it disagrees with the current scores.
        if (resultadoPerfilNome != null)
            return resultadoPerfilNome;
        // Same scan and tie rule as getResultadoPerfilNumero, but no score is written back; only
        // max changes.
        int maxPerfil = getPerfil1();
        String nome = "O Perfeccionista!";
        if (getPerfil2() > maxPerfil) {
            maxPerfil = getPerfil2();
            nome = "O Prestativo!";
        }
        if (getPerfil3() > maxPerfil) {
            maxPerfil = getPerfil3();
            nome = "O Motivador!";
        }
        if (getPerfil4() > maxPerfil) {
            maxPerfil = getPerfil4();
            nome = "O Idealista!";
        }
        if (getPerfil5() > maxPerfil) {
            maxPerfil = getPerfil5();
            nome = "O Observador!";
        }
        if (getPerfil6() > maxPerfil) {
            maxPerfil = getPerfil6();
            nome = "O Questionador!";
        }
        if (getPerfil7() > maxPerfil) {
            maxPerfil = getPerfil7();
            nome = "O Sonhador!";
        }
        if (getPerfil8() > maxPerfil) {
            maxPerfil = getPerfil8();
            nome = "O Confrontador!";
        }
        if (getPerfil9() > maxPerfil) {
            maxPerfil = getPerfil9();
            nome = "O Pacifista!";
        }
        max = maxPerfil;
        return nome;
    }

    // The wing is the neighbouring profile (1 and 9 wrap around) with the higher score
    public int getWing(){
        Log.d("getWing", "" + getResultadoPerfilNumero());
        // Profile n sits at index n-1, so for n from 2 to 8, indexes n-2 and n hold its lower and
        // upper neighbours.
        int[] wingResult = {
            getPerfil1(), getPerfil2(), getPerfil3(), getPerfil4(),
                getPerfil5(), getPerfil6(), getPerfil7(), getPerfil8(),
                getPerfil9()
        };

        if (getResultadoPerfilNumero() == 1){
            // Profile 1's neighbours are 9 and 2, and a tie picks 9.
            return wingResult[8] >= wingResult[1] ? 9 : 2;
        }

        if (getResultadoPerfilNumero() == 9){
            // Profile 9's neighbours are 8 and 1, and a tie picks 1.
            return wingResult[0] >= wingResult[7] ? 1 : 8;
        }

        Log.e("WingResultadoArray", Arrays.toString(wingResult));
        int wing1Value = wingResult[getResultadoPerfilNumero() - 2];
        Log.e("Wing1Value", String.valueOf(wing1Value));
        int wing2Value = wingResult[getResultadoPerfilNumero()];
        Log.e("Wing2Value", String.valueOf(wing2Value));
        // The lower neighbour wins unless the upper one scores strictly more: result 4 with
        // perfil3 at 20 and perfil5 at 25 gives 5, and a tie gives 3.
        int wing = getResultadoPerfilNumero() - 1;
        if (wing1Value < wing2Value){
            wing = getResultadoPerfilNumero() + 1;
        }
        Log.e("Wing", String.valueOf(wing));

        return wing;

    }

    // The repressed wing is the neighbouring profile on the other side of the wing
    public int getWingRepressed(){
        // Profiles 1 and 9 are neighbours, so their other neighbour wraps around the circle.
        if (getResultadoPerfilNumero() == 9){
            return getWing() == 1 ? 8 : 1;
        }
        if (getResultadoPerfilNumero() == 1){
            return getWing() == 9 ? 2 : 9;
        }
        // For 2 to 8 the result is the neighbour opposite the wing: result 4 with wing 5 gives 3,
        // and with wing 3 gives 5.
        return getResultadoPerfilNumero() > getWing() ? getResultadoPerfilNumero() + 1 : getResultadoPerfilNumero() - 1;
    }

    public Boolean getFeito() {
        return feito;
    }

    public void setFeito(Boolean feito) {
        this.feito = feito;
    }

    /**
     * Replaces the whole array reference, and the profile sums read up to slot 134, so a shorter
     * array makes them throw.
     */
    public void setRespostas(Integer[] respostas) {
        this.respostas = respostas;
    }

    /**
     * A nonzero value makes getPerfil1 return it instead of summing, and 0 turns summing back on;
     * setPerfil2 to setPerfil9 follow the same rule.
     */
    public void setPerfil1(int perfil1) {
        this.perfil1 = perfil1;
    }

    public void setPerfil2(int perfil2) {
        this.perfil2 = perfil2;
    }

    public void setPerfil3(int perfil3) {
        this.perfil3 = perfil3;
    }

    public void setPerfil4(int perfil4) {
        this.perfil4 = perfil4;
    }

    public void setPerfil5(int perfil5) {
        this.perfil5 = perfil5;
    }

    public void setPerfil6(int perfil6) {
        this.perfil6 = perfil6;
    }

    public void setPerfil7(int perfil7) {
        this.perfil7 = perfil7;
    }

    public void setPerfil8(int perfil8) {
        this.perfil8 = perfil8;
    }

    public void setPerfil9(int perfil9) {
        this.perfil9 = perfil9;
    }

    /**
     * Values outside 1 to 9, including 0, let the number be derived from the scores again.
     */
    public void setResultadoPerfilNumero(int resultadoPerfilNumero) {
        this.resultadoPerfilNumero = resultadoPerfilNumero;
    }

    /**
     * Passing null lets the name be derived from the scores again.
     */
    public void setResultadoPerfilNome(String resultadoPerfilNome) {
        this.resultadoPerfilNome = resultadoPerfilNome;
    }

    // getResultadoPerfilNome() updates max as a side effect
    public int getMax() {
        // If a stored name short-circuits the scan, max is not refreshed and keeps whatever value
        // it last held.
        getResultadoPerfilNome();
        return max;
    }
}
