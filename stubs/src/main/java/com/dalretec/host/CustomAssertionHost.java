/* Stand-in for the host (the API gateway and its console), which cannot be had here: it loads the
 * parts on its class path, opens their console dialogs and runs their server classes on input. */
package com.dalretec.host;

import com.dalretec.policy.assertion.ext.CustomAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionStatus;
import com.dalretec.policy.assertion.ext.CustomAssertionUI;
import com.dalretec.policy.assertion.ext.ServiceFinder;
import com.dalretec.policy.assertion.ext.ServiceInvocation;
import com.dalretec.policy.assertion.ext.cei.UsesConsoleContext;
import com.dalretec.policy.assertion.ext.message.CustomMessage;
import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;
import com.dalretec.policy.assertion.ext.password.SecurePasswordServices;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

/**
 * edit NAME FILE: opens the console dialog of the assertion registered as NAME on the one saved in
 * FILE, or on a new one, and saves it to FILE when the dialog has closed.
 * run NAME FILE [variable=value ...]: runs the assertion saved in FILE on a request holding those
 * variables (variable=@path: a message whose body is that file) and prints the status and every
 * variable that the run set.
 * The secure passwords, one id=secret a line, come from the file that the system property
 * security.passwords names.
 */
public final class CustomAssertionHost {
    /** The file at the root of each part's jar that names its assertion, server and UI classes. */
    static final String REGISTRATION = "custom_assertions.properties";
    static final String PASSWORDS_PROPERTY = "security.passwords";

    private CustomAssertionHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3 || !("edit".equals(args[0]) || "run".equals(args[0]))) {
            System.err.println("usage: edit NAME FILE | run NAME FILE [variable=value|variable=@path ...]");
            System.exit(2);
        }
        Properties registry = new Properties();
        for (URL url : Collections.list(CustomAssertionHost.class.getClassLoader().getResources(REGISTRATION))) {
            try (InputStream in = url.openStream()) {
                registry.load(in);
            }
        }
        String name = args[1];
        String file = args[2];
        if (registry.getProperty(name + ".assertion") == null) {
            System.err.println("No assertion registered as " + name + "; registered: " + registry.stringPropertyNames());
            System.exit(2);
        }
        SecurePasswordServices securePasswordServices = new SecurePasswordServices(securePasswords());
        ServiceFinder serviceFinder = serviceClass -> serviceClass.isInstance(securePasswordServices) ? securePasswordServices : null;

        if ("edit".equals(args[0])) {
            CustomAssertion assertion = Files.exists(Paths.get(file))
                    ? load(file) : (CustomAssertion) newInstance(registry.getProperty(name + ".assertion"));
            CustomAssertionUI ui = (CustomAssertionUI) newInstance(registry.getProperty(name + ".ui"));
            if (ui instanceof UsesConsoleContext) {
                Map<String, Object> consoleContext = new HashMap<>();
                consoleContext.put("serviceFinder", serviceFinder);
                ((UsesConsoleContext) ui).setConsoleContextUsed(consoleContext);
            }
            // Like the console, the dialog is opened on the event dispatch thread.
            SwingUtilities.invokeAndWait(() -> ui.getEditor(assertion).edit());
            try (OutputStream out = new FileOutputStream(file); ObjectOutputStream objects = new ObjectOutputStream(out)) {
                objects.writeObject(assertion);
            }
            System.out.println("Saved " + assertion.getName() + " to " + file);
        } else {
            ServiceInvocation invocation = (ServiceInvocation) newInstance(registry.getProperty(name + ".server"));
            invocation.setCustomAssertion(load(file));
            Map<String, Object> variables = new HashMap<>();
            for (int i = 3; i < args.length; i++) {
                String[] variable = args[i].split("=", 2);
                variables.put(variable[0], variable[1].startsWith("@")
                        ? new CustomMessage(Files.readAllBytes(Paths.get(variable[1].substring(1)))) : variable[1]);
            }
            Map<String, Object> before = new HashMap<>(variables);
            CustomPolicyContext policyContext = new CustomPolicyContext(variables);
            policyContext.getContext().put("serviceFinder", serviceFinder);
            CustomAssertionStatus status = invocation.checkRequest(policyContext);
            System.out.println(status);
            for (Map.Entry<String, Object> variable : new TreeMap<>(variables).entrySet()) {
                if (!Objects.equals(before.get(variable.getKey()), variable.getValue())) {
                    System.out.println(variable.getKey() + "=" + variable.getValue());
                }
            }
        }
    }

    private static Map<String, String> securePasswords() throws IOException {
        Map<String, String> secrets = new HashMap<>();
        String path = System.getProperty(PASSWORDS_PROPERTY);
        if (path != null) {
            Properties passwords = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                passwords.load(in);
            }
            for (String id : passwords.stringPropertyNames()) {
                secrets.put(id, passwords.getProperty(id));
            }
        }
        return secrets;
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static CustomAssertion load(String file) throws IOException, ClassNotFoundException {
        try (InputStream in = new FileInputStream(file); ObjectInputStream objects = new ObjectInputStream(in)) {
            return (CustomAssertion) objects.readObject();
        }
    }
}
