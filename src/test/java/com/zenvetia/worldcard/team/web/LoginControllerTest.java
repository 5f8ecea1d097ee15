package com.zenvetia.worldcard.team.web;

import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.http.MediaType;

/**
 * Jobs of LoginController through HTTP.
 */
public class LoginControllerTest extends ApiTestBase {

    @Test
    public void login2GivesATokenAndRefusesAWrongPassword() throws Exception {
        assertNotNull(login("admin@test.local"));
        mvc.perform(post("/auth/login2").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("email", "admin@test.local").param("password", "wrong-password"))
                .andExpect(status().isUnauthorized());
    }
}
