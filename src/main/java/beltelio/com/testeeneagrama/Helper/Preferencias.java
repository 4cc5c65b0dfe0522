/*
 * Wraps one private SharedPreferences file that keeps the Google account fields, the answers of an
 * in-progress or finished test and the computed profile result. Test answers are stored as
 * "resposta_i" ints plus a "respostas_size" count, and two 0/1 int flags mark whether a test is in
 * progress or finished. Profile scores are saved as strings and parsed back to ints on every read,
 * and getDadosUsuario, which nearly every profile getter goes through, also wipes the saved
 * answers when the first answer is 0 or -1. Every write is committed at once on the calling
 * thread.
 */
package beltelio.com.testeeneagrama.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import beltelio.com.testeeneagrama.Model.Resultado;
import beltelio.com.testeeneagrama.Model.Usuario;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Each instance opens its own handle and editor on the same file, so values written by one
 * instance are visible to others after commit.
 */
public class Preferencias implements Serializable{

    private final String NOME_ARQUIVO = "testeEneagrama_preferencias";
    private final String CHAVE_PERFIL_NOME = "perfil_nome";
    private final String CHAVE_PERFIL_NUMERO = "perfil_numero";
    private final String CHAVE_PERFIL_ASA = "perfil_asa";
    private final String CHAVE_PERFIL_1 = "perfil_1";
    private final String CHAVE_PERFIL_2 = "perfil_2";
    private final String CHAVE_PERFIL_3 = "perfil_3";
    private final String CHAVE_PERFIL_4 = "perfil_4";
    private final String CHAVE_PERFIL_5 = "perfil_5";
    private final String CHAVE_PERFIL_6 = "perfil_6";
    private final String CHAVE_PERFIL_7 = "perfil_7";
    private final String CHAVE_PERFIL_8 = "perfil_8";
    private final String CHAVE_PERFIL_9 = "perfil_9";
    /**
     * CHAVE_CONTINUAR and CHAVE_SALVO hold ints, 1 for set and 0 for cleared, while
     * CHAVE_TESTE_FINALIZADO and CHAVE_FEITO are separate boolean keys that the test methods never
     * touch.
     */
    private final String CHAVE_CONTINUAR = "continuar";
    private final String CHAVE_SALVO = "salvo";
    private final String CHAVE_ID_GMAIL = "id_gmail";
    private final String CHAVE_NOME_GMAIL = "nome_gmail";
    private final String CHAVE_EMAIL_GMAIL = "email_gmail";
    private final String CHAVE_IMAGEM_GMAIL = "imagem_gmail";
    private final String CHAVE_FACEBOOKID = "facebook_id";
    private final String CHAVE_TESTE_FINALIZADO = "teste_finalizado";
    private final String CHAVE_FEITO = "teste_feito";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context contexto;

    public Preferencias(Context contextoParametro){

        contexto = contextoParametro;
        preferences = contexto.getSharedPreferences(NOME_ARQUIVO,Context.MODE_PRIVATE);
        // A single editor is reused by every method; each method commits its own puts, so edits
        // never carry over to the next call.
        editor = preferences.edit();

    }

    //PREFERENCIAS PARA USUARIOS GMAIL

    public void salvarIdGmail(String idGmail){
        editor.putString(CHAVE_ID_GMAIL,idGmail);
        // commit writes to disk synchronously and its boolean success result is ignored here.
        editor.commit();
    }

    public String getIdGmail(){
        // Returns null when no id was ever saved.
        return preferences.getString(CHAVE_ID_GMAIL,null);
    }

    public void salvarNomeGmail(String nomeGmail){
        editor.putString(CHAVE_NOME_GMAIL,nomeGmail);
        editor.commit();
    }

    public String getNomeGmail(){
        return preferences.getString(CHAVE_NOME_GMAIL,null);
    }

    public void salvarEmailGmail(String emailGmail){
        editor.putString(CHAVE_EMAIL_GMAIL,emailGmail);
        editor.commit();
    }

    public void salvarTesteFinalizado(Boolean testeFinalizado){
        editor.putBoolean(CHAVE_TESTE_FINALIZADO,testeFinalizado);
        editor.commit();
    }
    public Boolean getTesteFinalizado(){
        return preferences.getBoolean(CHAVE_TESTE_FINALIZADO,false);
    }

    public String getEmailGmail(){
        return preferences.getString(CHAVE_EMAIL_GMAIL,null);
    }

    public void salvarImagemGmail(String imagemGmail){
        editor.putString(CHAVE_IMAGEM_GMAIL,imagemGmail);
        editor.commit();
    }

    public String getImagemGmail(){
        return preferences.getString(CHAVE_IMAGEM_GMAIL,null);
    }


    //PREFERENCIAS PRA O TESTE




    public void salvarTesteInteiro(Resultado res){

        // Marks the test as in progress rather than finished, then stores the count and each
        // answer. For example, three answers give respostas_size 3 and keys resposta_0 to
        // resposta_2; keys left from a longer earlier test stay in the file, but reads stop at the
        // stored size.
        editor.putInt(CHAVE_CONTINUAR,1);
        editor.putInt(CHAVE_SALVO,0);
        editor.putInt("respostas_size",res.respostas.length);


        for(int i = 0;i<res.respostas.length;i++){
            editor.putInt("resposta_"+i,res.getRespostas(i));
        }

        editor.commit();

    }

    public void zerarTestSalvo(){

        editor.putInt(CHAVE_CONTINUAR,0);

        // The size is left as stored, so a later recuperarTesteInteiro returns an array of the
        // same length filled with zeros.
        int size = preferences.getInt("respostas_size",0);

        for(int i = 0;i<size;i++){
            editor.putInt("resposta_"+i,0);
        }

        editor.commit();

    }

    public void zerarTestFinalizado(){

        // Clears only the finished flag; the in-progress flag is cleared separately by
        // zerarTestSalvo.
        editor.putInt(CHAVE_SALVO,0);

        int size = preferences.getInt("respostas_size",0);

        for(int i = 0;i<size;i++){
            editor.putInt("resposta_"+i,0);
        }

        editor.commit();

    }


    public void testeFinalizado(Resultado res){

        // Same layout as salvarTesteInteiro but with the flags reversed: the test counts as
        // finished and no longer as in progress.
        editor.putInt(CHAVE_CONTINUAR,0);
        editor.putInt(CHAVE_SALVO,1);
        editor.putInt("respostas_size",res.respostas.length);


        for(int i = 0;i<res.respostas.length;i++){
            editor.putInt("resposta_"+i,res.getRespostas(i));
        }

        editor.commit();

    }

    public Integer[] recuperarTesteInteiro(){

        int size = preferences.getInt("respostas_size",0);
        // With no saved size the array is empty; any answer key that is missing reads as 0.
        Integer[] resultado = new Integer[size];

        for(int i = 0;i<size;i++){
            Log.i("Recuperando: ", ""+preferences.getInt("resposta_" + i, 0));
            resultado[i] = preferences.getInt("resposta_" + i, 0);
        }

        return resultado;

    }


    /**
     * Returns 1 only after salvarTesteInteiro and before a reset or testeFinalizado, otherwise 0.
     */
    public int existeTesteSalvo(){
        return preferences.getInt(CHAVE_CONTINUAR,0);
    }

    public int existeTesteFinalizado(){
        return  preferences.getInt(CHAVE_SALVO,0);
    }

    public int getSize(){
        return preferences.getInt("respostas_size",0);
    }

    public void salvarUsuarioPreferencias(Usuario user) {
        // Each score is stored as a String through String.valueOf, and the getPerfil methods parse
        // it back with Integer.parseInt.
        editor.putBoolean(CHAVE_FEITO,true);
        editor.putString(CHAVE_PERFIL_NOME, user.getResultado().getResultadoPerfilNome());
        editor.putString(CHAVE_PERFIL_NUMERO, String.valueOf(user.getResultado().getResultadoPerfilNumero()));
        editor.putString(CHAVE_PERFIL_ASA, String.valueOf(user.getResultado().getWing()));
        editor.putString(CHAVE_PERFIL_1, String.valueOf(user.getResultado().getPerfil1()));
        editor.putString(CHAVE_PERFIL_2, String.valueOf(user.getResultado().getPerfil2()));
        editor.putString(CHAVE_PERFIL_3, String.valueOf(user.getResultado().getPerfil3()));
        editor.putString(CHAVE_PERFIL_4, String.valueOf(user.getResultado().getPerfil4()));
        editor.putString(CHAVE_PERFIL_5, String.valueOf(user.getResultado().getPerfil5()));
        editor.putString(CHAVE_PERFIL_6, String.valueOf(user.getResultado().getPerfil6()));
        editor.putString(CHAVE_PERFIL_7, String.valueOf(user.getResultado().getPerfil7()));
        editor.putString(CHAVE_PERFIL_8, String.valueOf(user.getResultado().getPerfil8()));
        editor.putString(CHAVE_PERFIL_9, String.valueOf(user.getResultado().getPerfil9()));
        editor.putString(CHAVE_FACEBOOKID, String.valueOf(user.getId()));
        editor.commit();
    }

    public void salvarAsa(int value){
        // Overwrites only the wing key and leaves every other profile value as it is.
        editor.putString(CHAVE_PERFIL_ASA, String.valueOf(value));
        editor.commit();
    }

    public HashMap<String, String> getDadosUsuario(){
        // Keys that were never saved map to null in the result.
        HashMap<String,String> map = new HashMap<>();
        map.put(CHAVE_PERFIL_NOME,preferences.getString(CHAVE_PERFIL_NOME, null));
        map.put(CHAVE_PERFIL_NUMERO,preferences.getString(CHAVE_PERFIL_NUMERO, null));
        map.put(CHAVE_PERFIL_ASA,preferences.getString(CHAVE_PERFIL_ASA, null));
        map.put(CHAVE_PERFIL_1,preferences.getString(CHAVE_PERFIL_1, null));
        map.put(CHAVE_PERFIL_2,preferences.getString(CHAVE_PERFIL_2, null));
        map.put(CHAVE_PERFIL_3,preferences.getString(CHAVE_PERFIL_3, null));
        map.put(CHAVE_PERFIL_4,preferences.getString(CHAVE_PERFIL_4, null));
        map.put(CHAVE_PERFIL_5,preferences.getString(CHAVE_PERFIL_5, null));
        map.put(CHAVE_PERFIL_6,preferences.getString(CHAVE_PERFIL_6, null));
        map.put(CHAVE_PERFIL_7,preferences.getString(CHAVE_PERFIL_7, null));
        map.put(CHAVE_PERFIL_8,preferences.getString(CHAVE_PERFIL_8, null));
        map.put(CHAVE_PERFIL_9,preferences.getString(CHAVE_PERFIL_9, null));
        map.put(CHAVE_FACEBOOKID,preferences.getString(CHAVE_FACEBOOKID,null));

        // Sem primeira resposta valida: zera os testes salvo e finalizado
        int valor = preferences.getInt("resposta_0",0);
        // A first answer of 0 means unanswered or already zeroed, so both the in-progress and the
        // finished state are reset; this runs on every call, so any profile getter can clear saved
        // answers as a side effect.
        if(valor==0|| valor==-1) {
            zerarTestFinalizado();
            zerarTestSalvo();
        }

        return map;

    }

    public String getNomePerfil(){
        HashMap<String, String> usuario = getDadosUsuario();
        return usuario.get(CHAVE_PERFIL_NOME);
    }

    public Boolean getFeito(){
        return preferences.getBoolean(CHAVE_FEITO,false);
    }

    public String getNumeroPerfil(){
        HashMap<String, String> usuario = getDadosUsuario();
        return usuario.get(CHAVE_PERFIL_NUMERO);
    }

    public int getNumeroPerfilInt(){
        HashMap<String, String> usuario = getDadosUsuario();
        String resultadoString  = usuario.get(CHAVE_PERFIL_NUMERO);
        // Throws NumberFormatException when no profile number was saved (null) or the stored text
        // is not numeric.
        return Integer.parseInt(resultadoString);
    }

    public int getPerfil1(){
        HashMap<String, String> usuario = getDadosUsuario();
        String valor  = usuario.get(CHAVE_PERFIL_1);
        // Every getPerfilN re-reads the whole map and reruns the reset check before parsing a
        // single key.
        return Integer.parseInt(valor);
    }

    public int getPerfil2(){
        HashMap<String, String> usuario = getDadosUsuario();
        String valor  = usuario.get(CHAVE_PERFIL_2);
        return Integer.parseInt(valor);
    }

    public int getPerfil3(){
        HashMap<String, String> usuario = getDadosUsuario();
        String valor  = usuario.get(CHAVE_PERFIL_3);
        return Integer.parseInt(valor);
    }

    public int getPerfil4(){
        HashMap<String, String> usuario = getDadosUsuario();
        String valor  = usuario.get(CHAVE_PERFIL_4);
        return Integer.parseInt(valor);
    }

    public int getPerfil5(){
        HashMap<String, String> usuario = getDadosUsuario();
        String valor  = usuario.get(CHAVE_PERFIL_5);
        return Integer.parseInt(valor);
    }

    public int getPerfil6(){
        HashMap<String, String> usuario = getDadosUsuario();
        String valor  = usuario.get(CHAVE_PERFIL_6);
        return Integer.parseInt(valor);
    }

    public int getPerfil7(){
        HashMap<String, String> usuario = getDadosUsuario();
        String valor  = usuario.get(CHAVE_PERFIL_7);
        return Integer.parseInt(valor);
    }

    public int getPerfil8(){
        HashMap<String, String> usuario = getDadosUsuario();
        String valor  = usuario.get(CHAVE_PERFIL_8);
        return Integer.parseInt(valor);
    }

    public int getPerfil9(){
        HashMap<String, String> usuario = getDadosUsuario();
        String valor  = usuario.get(CHAVE_PERFIL_9);
        return Integer.parseInt(valor);
    }

    public int[] getPerfisValue(){

        // Index 0 holds profile 1 and index 8 holds profile 9, so profile n is at perfis[n - 1].
        return new int[]{getPerfil1(), getPerfil2(), getPerfil3(), getPerfil4(), getPerfil5(),
                getPerfil6(), getPerfil7(), getPerfil8(), getPerfil9()};
    }

    public String getId(){
        HashMap<String, String> facebookId = getDadosUsuario();
        return facebookId.get(CHAVE_FACEBOOKID);
    }

    // Asa: o perfil vizinho (circular de 1 a 9) com maior pontuacao
    public int getNumeroPerfilAsa(){
        int asa1;
        // The neighbours of profile n sit at perfis[n - 2] and perfis[n], and profiles 1 and 9
        // wrap around to each other.
        int[] perfis = getPerfisValue();

        Log.d("getWing", getNumeroPerfilInt()+"");

        if(getNumeroPerfilInt()==1){
            // For profile 1 the neighbours are 9 (index 8) and 2 (index 1); a tie chooses 9.
            if(perfis[8]>=perfis[1]) {
                asa1 = 9;
            }else{
                asa1 = 2;
            }
            return asa1;
        }
        if(getNumeroPerfilInt() == 9){
            // For profile 9 the neighbours are 1 (index 0) and 8 (index 7); a tie chooses 1.
            if(perfis[0]>=perfis[7]) {
                asa1 = 1;
            }else{
                asa1 = 8;
            }

            return asa1;
        }

        // For example, profile 4 with profile 3 scoring 10 and profile 5 scoring 8 compares
        // perfis[2] >= perfis[4], gives -1 and returns 3; a tie picks the lower neighbour. A
        // profile number outside 1 to 9 indexes outside the array and throws.
        if(perfis[getNumeroPerfilInt() - 2]>=perfis[getNumeroPerfilInt()]){
            asa1 = -1;
        }else{
            asa1 = 1;
        }

        return getNumeroPerfilInt()+asa1;



    }

    /**
     * Returns the neighbour of the main profile that getNumeroPerfilAsa did not choose; each call
     * re-reads the preferences several times.
     */
    public int getAsaReprimida(){

        if(getNumeroPerfilInt() ==9 && getNumeroPerfilAsa() == 1 ){
            return 8;
        }

        if(getNumeroPerfilInt() == 1 && getNumeroPerfilAsa()==9){
            return 2;
        }

        // Profiles run from 1 to 9, so the neighbour after 9 is 1 and the one before 1 is 9.
        if(getNumeroPerfilInt()>getNumeroPerfilAsa()){

            if((getNumeroPerfilInt() + 1)>=0){
                // For example, profile 5 with wing 4 returns 6, and profile 9 with wing 8 gives
                // 10, which becomes 1.
                return (getNumeroPerfilInt() + 1)>9?1:(getNumeroPerfilInt() + 1);
            }
            return 8;
        }

        // For example, profile 5 with wing 6 returns 4; profile 1 with wing 2 fails this test and
        // falls through to 9.
        if((getNumeroPerfilInt()-1)>=1){
            return (getNumeroPerfilInt()-1)>8?0:getNumeroPerfilInt()-1;
        }


        return 9;
    }



}
