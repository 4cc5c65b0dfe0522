/*
 * Serializable user record that bundles an id, email, display name, a Resultado, a profile image
 * reference, like and comment counts, a device id and the list of strings in whoLiked. Fields are
 * public and also exposed through getters and setters. Three getters substitute values for null
 * instead of returning it.
 */
package beltelio.com.testeeneagrama.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Usuario implements Serializable {
    public String id;
    public String email;
    public String nome;
    public Resultado resultado;
    public String imagemPerfil;
    public int qtLikes;
    public int qtComments;
    public String deviceId;
    /**
     * Starts empty, but the full constructor and the setter can replace it with any list,
     * including null.
     */
    public List<String> whoLiked = new ArrayList<>();

    public Usuario() {
    }

    public Usuario(String email, String nome, Resultado resultado, String id, String imagemPerfil, int qtLikes, int qtComments, String deviceId, List<String> whoLiked) {
        this.id = id;
        this.nome = nome;
        this.qtLikes = qtLikes;
        this.email = email;
        this.resultado = resultado;
        this.imagemPerfil = imagemPerfil;
        this.qtComments = qtComments;
        this.deviceId = deviceId;
        this.whoLiked = whoLiked;
    }
    public List<String> getWhoLiked() {
        return whoLiked;
    }
    public void setWhoLiked(List<String> whoLiked) {
        this.whoLiked = whoLiked;
    }
    public int getQtLikes() {
        return qtLikes;
    }
    public void setQtLikes(int qtLikes) {
        this.qtLikes = qtLikes;
    }
    public int getQtComments() {
        return qtComments;
    }
    public void setQtComments(int qtComments) {
        this.qtComments = qtComments;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public String getNome() {
        return nome;
    }
    public void setNome(String nome) {
        this.nome = nome;
    }
    public String getImagemPerfil() {
        // A missing image comes back as the literal text "null", so callers must compare against
        // that string rather than check for null.
        return imagemPerfil == null ? "null":imagemPerfil;
    }
    public void setImagemPerfil(String imagemPerfil) {
        this.imagemPerfil = imagemPerfil;
    }
    public Resultado getResultado() {
        // Lazily creates an empty Resultado and keeps it, so later calls return the same object.
        if (resultado == null)
            resultado = new Resultado();
        return resultado;
    }
    public void setResultado(Resultado resultado) {
        this.resultado = resultado;
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        // A null id reads as "sem_login", while the field itself stays null.
        return id == null ? "sem_login":id;
    }
    public void setId(String id) {
        this.id = id;
    }
}
