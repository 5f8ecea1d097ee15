/*
 * configure builds one stateless filter chain that holds a TokenAuthenticationFilter made from the
 * injected services. The authorization rules decide access from what that filter put in the
 * context. Both refusal handlers go through answer, which writes a JSON body with the
 * application's ObjectMapper bean, so its Jackson settings apply to error answers too.
 */
package com.zenvetia.worldcard.team.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.TokenService;
import com.zenvetia.worldcard.team.web.api.vo.response.BasicResponseResult;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Web security: stateless, token in the "token" header (TokenAuthenticationFilter). /auth/**,
 * /system/**, /websocket/**, the swagger documents and /error are open; every other path needs a
 * valid token (else 401). A failed @PreAuthorize gives 403.
 */
@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class WebSecurityConfig extends WebSecurityConfigurerAdapter {

    @Autowired
    private TokenService tokenService;
    @Autowired
    private AccountService accountService;
    @Autowired
    private ObjectMapper objectMapper;

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // With stateless sessions, the context is rebuilt from the header on every request and
        // nothing carries over. The filter is made with new rather than as a bean, so it runs only
        // inside this security chain.
        http.csrf().disable()
                .cors().and()
                .httpBasic().disable()
                .logout().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
                .addFilterBefore(new TokenAuthenticationFilter(tokenService, accountService),
                        UsernamePasswordAuthenticationFilter.class)
                .exceptionHandling()
                .authenticationEntryPoint((request, response, ex) ->
                        answer(response, HttpServletResponse.SC_UNAUTHORIZED, "Token is missing or not valid."))
                .accessDeniedHandler((request, response, ex) ->
                        answer(response, HttpServletResponse.SC_FORBIDDEN, "You don't have permission to access this request."))
                .and()
                .authorizeRequests()
                .antMatchers("/auth/**", "/system/**", "/websocket/**", "/v2/api-docs", "/swagger-resources/**",
                        "/error").permitAll()
                .anyRequest().authenticated();
    }

    /**
     * The status and content type are set before the body is written, because writing the body
     * commits the response.
     */
    private void answer(HttpServletResponse response, int status, String message) throws IOException {
        response.setStatus(status);
        response.setContentType(MediaType.APPLICATION_JSON_UTF8_VALUE);
        objectMapper.writeValue(response.getOutputStream(), new BasicResponseResult<Object, Object>(message, null));
    }
}
