/*
 * Holds one like as a Serializable record of three nullable strings that default to empty.
 */
package beltelio.com.testeeneagrama.Model

import java.io.Serializable

class Like( var idUser : String? = "", var imgUrl : String? = "", var name : String? = ""): Serializable
