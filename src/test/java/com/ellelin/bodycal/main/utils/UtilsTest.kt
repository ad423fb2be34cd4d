package com.ellelin.bodycal.main.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class UtilsTest {
    @Test
    fun emailAddressesTheRegisterFormsAccept() {
        // one dot after the @ and a 2-3 letter ending; letters, digits, '.', '_', '+' and '-' before it
        val accepted = listOf("ann@example.com", "Ann.Lee+diet_2@Example.co", "a-b@mail.org")
        val rejected = listOf("ann.example.com", "ann@example", "ann@example.c", "ann@mail.example.com",
                "ann@@example.com", "ann lee@example.com", "ann@example.com ", "")
        assertEquals(accepted.map { true } + rejected.map { false }, (accepted + rejected).map { Utils.validateEmailAddress(it) })
    }
}
