package reflect.aop

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.IOException
import java.lang.reflect.Modifier

class MethodSignatureTest {

    @Test
    fun signaturesFromPartsAndFromTheStringFormPrint() {
        // README's example
        val parts = MethodSignature(Modifier.PUBLIC, "indexOf", String::class.java, arrayOf(String::class.java, Int::class.java),
            arrayOf("str", "fromIndex"), arrayOf<Class<*>>(), Int::class.java)
        assertEquals("int java.lang.String.indexOf(java.lang.String, int)", parts.toString())
        assertEquals(String::class.java.getDeclaredMethod("indexOf", String::class.java, Int::class.java), parts.getMethod())
        val read = MethodSignature("9-Timing\$around\$1-shop.Timing-java.lang.String:int-key:tries-java.io.IOException-void")
        assertEquals("void shop.Timing.around(java.lang.String, int) throws java.io.IOException", read.toString())
        // each part of the string form, read on first use
        assertEquals(Modifier.PUBLIC or Modifier.STATIC, read.getModifiers())
        assertEquals("Timing\$around\$1", read.getName())
        assertNull(read.getDeclaringType()) // can't be loaded: printed by its name
        assertArrayEquals(arrayOf(String::class.java, Int::class.java), read.getParameterTypes())
        assertArrayEquals(arrayOf("key", "tries"), read.getParameterNames())
        assertArrayEquals(arrayOf(IOException::class.java), read.getExceptionTypes())
        assertEquals(Void.TYPE, read.getReturnType())
        // the return type only with showTypes; a constructor prints its modifiers, empty lists read as none
        assertEquals("shop.Timing.around(java.lang.String, int) throws java.io.IOException", read.buildString(SignatureFormatter(false)))
        assertEquals("public java.lang.StringBuilder(java.lang.String)", ConstructorSignature("1-<init>-java.lang.StringBuilder-java.lang.String-s--").toString())
        // advice names: the first '$' piece that starts with before, after or around
        assertEquals("before1", read.extractAdviceName("x\$\$before1"))
        assertEquals("a\$b", read.extractAdviceName("a\$b"))
        assertEquals("plain", read.extractAdviceName("plain"))
    }
}
