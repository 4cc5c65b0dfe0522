/*
 * Checks how Resultado sums answers into nine type scores and picks the leading type and its
 * wings. The scores helper builds a result straight from nine numbers, leaving the stored leader
 * empty so that it is computed. The tests cover ties, the wrap between types 9 and 1, and stored
 * values that override the scores.
 */
package beltelio.com.testeeneagrama

import beltelio.com.testeeneagrama.Model.Resultado
import org.junit.Assert.assertEquals
import org.junit.Test

class ResultadoTest : AppTest() {

    private fun scores(vararg perfis: Int) =
        Resultado(true, perfis[0], perfis[1], perfis[2], perfis[3], perfis[4], perfis[5], perfis[6], perfis[7], perfis[8], 0, 0, null)

    @Test
    fun eachTypeSumsItsOwnAnswersAndEveryAnswerCountsOnce() {
        val resultado = resultOfType(2)
        assertEquals(listOf(15, 75, 15, 15, 15, 15, 15, 15, 15), listOf(resultado.perfil1, resultado.perfil2, resultado.perfil3,
            resultado.perfil4, resultado.perfil5, resultado.perfil6, resultado.perfil7, resultado.perfil8, resultado.perfil9))
        val varied = Resultado()
        // The 135 answers cycle through 1 to 5. The nine scores must add up to the sum of all
        // answers, so each answer lands in exactly one type.
        for (i in 0 until 135) varied.setRespostas(i % 5 + 1, i)
        assertEquals((0 until 135).sumOf { it % 5 + 1 }, varied.perfil1 + varied.perfil2 + varied.perfil3 + varied.perfil4 +
            varied.perfil5 + varied.perfil6 + varied.perfil7 + varied.perfil8 + varied.perfil9)
        assertEquals(0, Resultado().perfil4)
        resultado.setPerfil3(80)
        assertEquals(80, resultado.perfil3)
    }

    @Test
    fun theLeaderWinsAndTiesKeepTheLowerType() {
        val tie = scores(10, 12, 12, 5, 5, 5, 5, 5, 5)
        // Types 2 and 3 tie at 12, and the lower number wins.
        assertEquals(2, tie.resultadoPerfilNumero)
        assertEquals("O Prestativo!", tie.resultadoPerfilNome)
        assertEquals(12, tie.max)
        assertEquals(1, scores(9, 9, 9, 9, 9, 9, 9, 9, 9).resultadoPerfilNumero)
        assertEquals(9, scores(1, 2, 3, 4, 5, 6, 7, 8, 9).resultadoPerfilNumero)
        val stored = Resultado(true, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 4, "O Idealista!")
        // The stored number and name win over the scores, even though type 9 leads them.
        assertEquals(4, stored.resultadoPerfilNumero)
        assertEquals("O Idealista!", stored.resultadoPerfilNome)
    }

    @Test
    fun theWingIsTheStrongerNeighbourAndTheRepressedOneTheOther() {
        val four = scores(1, 1, 7, 9, 5, 1, 1, 1, 1)
        assertEquals(listOf(3, 5), listOf(four.wing, four.wingRepressed))
        val tie = scores(1, 1, 6, 9, 6, 1, 1, 1, 1)
        assertEquals(listOf(3, 5), listOf(tie.wing, tie.wingRepressed))
        // Type 1 leads and neighbours 2 and 9 both reach 4, giving wing 9. One more point for 2
        // flips it.
        assertEquals(listOf(9, 2), scores(9, 4, 1, 1, 1, 1, 1, 1, 4).let { listOf(it.wing, it.wingRepressed) })
        assertEquals(listOf(2, 9), scores(9, 5, 1, 1, 1, 1, 1, 1, 4).let { listOf(it.wing, it.wingRepressed) })
        // Type 9 leads and 8 and 1 tie at 4, giving wing 1. One more point for 8 flips it.
        assertEquals(listOf(1, 8), scores(4, 1, 1, 1, 1, 1, 1, 4, 9).let { listOf(it.wing, it.wingRepressed) })
        assertEquals(listOf(8, 1), scores(4, 1, 1, 1, 1, 1, 1, 5, 9).let { listOf(it.wing, it.wingRepressed) })
    }
}
