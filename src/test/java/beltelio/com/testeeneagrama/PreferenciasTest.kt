/*
 * Checks how Preferencias keeps test progress and results on the device, using the app from
 * AppTest. A partial save and a finished test each raise one of two flags, and the two reset
 * methods clear them. Reading the profile name also resets a saved test whose first answer is
 * missing. The last test checks which neighbour of the leading type is stored as the wing.
 */
package beltelio.com.testeeneagrama

import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.Model.Resultado
import beltelio.com.testeeneagrama.Model.Usuario
import org.junit.Assert.assertEquals
import org.junit.Test

class PreferenciasTest : AppTest() {

    /**
     * Pairs the saved-test flag with the finished-test flag, each 0 or 1 here, so one assertion
     * checks both.
     */
    private fun flags(preferencias: Preferencias) = listOf(preferencias.existeTesteSalvo(), preferencias.existeTesteFinalizado())

    private fun wingOf(vararg perfis: Int): Int {
        val preferencias = Preferencias(app)
        preferencias.salvarUsuarioPreferencias(Usuario().apply {
            // Zero and null in the last three arguments leave the leading type to be computed from
            // the nine scores, as ResultadoTest shows for the same arguments.
            resultado = Resultado(true, perfis[0], perfis[1], perfis[2], perfis[3], perfis[4], perfis[5], perfis[6], perfis[7], perfis[8], 0, 0, null)
        })
        return preferencias.numeroPerfilAsa
    }

    @Test
    fun savingAndFinishingSetOneFlagEachAndResettingClearsThem() {
        val preferencias = Preferencias(app)
        // setRespostas takes the answer value first and the question index second. Slots never
        // answered read back as -1, as the assertion below shows.
        val partial = Resultado().apply { setRespostas(4, 0); setRespostas(2, 1) }
        preferencias.salvarTesteInteiro(partial)
        assertEquals(listOf(1, 0), flags(preferencias))
        assertEquals(listOf(4, 2, -1), preferencias.recuperarTesteInteiro().take(3))

        preferencias.testeFinalizado(resultOfType(5))
        assertEquals(listOf(0, 1), flags(preferencias))
        preferencias.zerarTestFinalizado()
        assertEquals(listOf(0, 0), flags(preferencias))
        assertEquals(0, preferencias.recuperarTesteInteiro()[0])

        preferencias.salvarTesteInteiro(partial)
        preferencias.zerarTestSalvo()
        assertEquals(listOf(0, 0), flags(preferencias))
    }

    @Test
    fun readingTheResultResetsATestWhoseFirstAnswerIsMissing() {
        val preferencias = Preferencias(app)
        preferencias.salvarTesteInteiro(Resultado().apply { setRespostas(3, 1) })
        assertEquals(null, preferencias.nomePerfil)
        assertEquals(listOf(0, 0), flags(preferencias))
    }

    @Test
    fun theSavedWingIsTheStrongerNeighbourAndTiesGoDownOrAroundTheCircle() {
        // Type 4 leads with 9 and both neighbours score 6, so the tie goes to 3. Type 1 ties 4-4
        // between 2 and 9 and gets 9. Type 9 ties 4-4 between 8 and 1 and gets 1.
        assertEquals(3, wingOf(1, 1, 6, 9, 6, 1, 1, 1, 1))
        assertEquals(5, wingOf(1, 1, 6, 9, 7, 1, 1, 1, 1))
        assertEquals(9, wingOf(9, 4, 1, 1, 1, 1, 1, 1, 4))
        assertEquals(2, wingOf(9, 5, 1, 1, 1, 1, 1, 1, 4))
        assertEquals(1, wingOf(4, 1, 1, 1, 1, 1, 1, 4, 9))
    }
}
