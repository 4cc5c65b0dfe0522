/*
 * Holds one user comment as a Serializable record whose nullable string fields all default to
 * empty.
 */
package beltelio.com.testeeneagrama.Model

import java.io.Serializable

class Comment(var idComment : String? = "", var userIdWithComment : String? = "", var idUser : String? = "", var imgUrl : String? = "", var name : String? = "", var comment : String? = "", var timestamp : String? = "") : Serializable
