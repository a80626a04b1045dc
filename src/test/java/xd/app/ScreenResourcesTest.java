/*
 * Checks layouts and resources by scanning the app's Java sources with regular expressions rather
 * than by running the screens. For each source file, the layouts it names are inflated with a
 * factory that builds a FrameLayout in place of any custom class that does not load, and records
 * that view in standIns. Each findViewById lookup is then checked against those inflated roots for
 * presence and type. Each setLayoutParams call is checked for the parent type and its
 * RelativeLayout anchors. A second test checks only that every named resource and every country
 * name resolves. Source paths are relative, so the tests must run from the project directory.
 */
package xd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Issue 6: every layout the code names inflates from the app's resources and holds each view its
 * screen looks up, of the type the code casts it to, in the parent type its LayoutParams need.
 * The (layout, id, type) triples are read from the code's own lookups in src/main/java
 * ({@code ResourceUtils.getLayoutId(.., "x")} per file, {@code (T) findViewById(ResourceUtils.getResourceId(.., "y"))}).
 * A custom view class not on the test class path yet is stood in for at inflation; such a view is
 * then checked by its XML tag and its class's source, and the layouts waiting on it are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenResourcesTest {

    /**
     * Captures the quoted name in a getLayoutId call; [^;\"]*? lets the match skip the context
     * argument without crossing a statement end or an earlier string.
     */
    private static final Pattern LAYOUT = Pattern.compile(
            "ResourceUtils\\s*\\.\\s*getLayoutId\\s*\\([^;\"]*?\"(\\w+)\"");
    /**
     * Matches only findViewById(ResourceUtils.getResourceId(.., "name")) with nothing after the
     * name, so lookups written any other way are not counted.
     */
    private static final Pattern LOOKUP = Pattern.compile(
            "findViewById\\s*\\(\\s*ResourceUtils\\s*\\.\\s*getResourceId\\s*\\([^;\"]*?\"(\\w+)\"\\s*\\)\\s*\\)");
    /**
     * Group 1 is the ResourceUtils method and group 2 the name; methods missing from TYPE_OF are
     * skipped later.
     */
    private static final Pattern NAMED = Pattern.compile(
            "ResourceUtils\\s*\\.\\s*(get\\w+)\\s*\\([^;\"]*?\"(\\w+)\"");
    /**
     * Maps a ResourceUtils method to the resource type passed to getIdentifier; getDrawableId and
     * getDrawable both look up drawables.
     */
    private static final Map<String, String> TYPE_OF = new LinkedHashMap<>();

    static {
        TYPE_OF.put("getLayoutId", "layout");
        TYPE_OF.put("getResourceId", "id");
        TYPE_OF.put("getDrawableId", "drawable");
        TYPE_OF.put("getDrawable", "drawable");
        TYPE_OF.put("getString", "string");
        TYPE_OF.put("getColorId", "color");
        TYPE_OF.put("getArrayId", "array");
        TYPE_OF.put("getThemeId", "style");
    }

    /**
     * Gives inflation a theme, so layouts that use theme attributes can resolve them.
     */
    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), android.R.style.Theme_DeviceDefault_Light);

    /** XML tags of the views that stand in for custom classes not yet on the class path. */
    private final Map<View, String> standIns = new IdentityHashMap<>();

    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUp() throws IOException {
        List<String> errors = new ArrayList<>();
        Map<String, Set<String>> waiting = new TreeMap<>();
        // Totals across all files; the final floors of 46 layouts and 250 lookups fail a scan that
        // silently matches too little.
        int layouts = 0;
        int lookups = 0;
        for (Path file : sources()) {
            String src = read(file);
            Set<String> names = matches(LAYOUT, src);
            // Holds every root inflated for this file; a lookup passes if any one of them holds
            // the id.
            List<View> roots = new ArrayList<>();
            for (String name : names) {
                int id = res(name, "layout");
                if (id == 0) {
                    errors.add(file.getFileName() + ": no layout " + name);
                    continue;
                }
                roots.add(inflate(id, name, waiting));
                layouts++;
            }
            Map<String, String> idOfVar = new LinkedHashMap<>();
            Matcher m = LOOKUP.matcher(src);
            while (m.find()) {
                lookups++;
                String idName = m.group(1);
                // Only the 300 characters before the match are searched for a cast and an
                // assignment, clamped at the start of the file.
                String[] castAndVar = castAndVar(src.substring(Math.max(0, m.start() - 300), m.start()));
                String var = castAndVar[1];
                // The type comes from the cast if there is one, else from the assigned variable's
                // declaration, else View; for example, "mBtn = (Button) findViewById(...)" gives
                // Button.
                String type = castAndVar[0] != null ? castAndVar[0] : var != null ? declaredType(src, var) : "View";
                if (var != null) {
                    // Keyed by the last name segment, so this.mBtn and mBtn map to the same id
                    // when checkParents later looks up mBtn.
                    idOfVar.put(last(var), idName);
                }
                String where = file.getFileName() + ": " + idName + " (" + type + ") in " + names;
                int id = res(idName, "id");
                if (id == 0) {
                    errors.add(where + ": no such id");
                    continue;
                }
                // With no root inflated in this file, the view may belong to a layout inflated
                // elsewhere, so only the id's existence is checked and the case is printed, not
                // failed.
                if (roots.isEmpty()) {
                    System.out.println("[screens] " + where + ": the file inflates no layout; only the id is checked");
                    continue;
                }
                String fqn = resolve(src, file, type);
                boolean found = false;
                boolean typed = false;
                for (View root : roots) {
                    View v = root.findViewById(id);
                    if (v != null) {
                        found = true;
                        // typed becomes true if any root's view with this id has the wanted type.
                        typed |= isA(v, fqn);
                    }
                }
                if (!found) {
                    errors.add(where + ": not in the layout");
                } else if (!typed) {
                    errors.add(where + ": wrong view type, want " + fqn);
                }
            }
            // Runs per file, against only the roots this file inflated.
            checkParents(file, src, idOfVar, roots, errors);
        }
        // Layouts that needed replaced custom views are only printed; they do not fail the test.
        for (Map.Entry<String, Set<String>> e : waiting.entrySet()) {
            System.out.println("[screens] layout " + e.getKey() + " waits on classes not yet built: " + e.getValue());
        }
        assertTrue("layouts found: " + layouts, layouts >= 46);
        assertTrue("lookups found: " + lookups, lookups >= 250);
        // All problems are collected first, so one run reports every one of them.
        assertEquals("layout problems:\n" + String.join("\n", errors), 0, errors.size());
    }

    @Test
    public void everyResourceTheCodeNamesExists() throws IOException {
        Set<String> missing = new TreeSet<>();
        for (Path file : sources()) {
            Matcher m = NAMED.matcher(read(file));
            while (m.find()) {
                String type = TYPE_OF.get(m.group(1));
                // Methods missing from TYPE_OF give a null type and are not checked.
                if (type != null && res(m.group(2), type) == 0) {
                    missing.add(type + "/" + m.group(2) + " (" + file.getFileName() + ")");
                }
            }
        }
        // ToolUtils.getCountries resolves each <name> of assets/countries.xml as a string resource.
        Set<String> names = matches(Pattern.compile("<name>(\\w+)</name>"), read(Paths.get("src/main/assets/countries.xml")));
        // More than 50 names guards against the pattern matching nothing.
        assertTrue(names.size() > 50);
        for (String name : names) {
            if (res(name, "string") == 0) {
                missing.add("string/" + name + " (countries.xml)");
            }
        }
        assertEquals("missing: " + missing, 0, missing.size());
    }

    // ---- inflation ----------------------------------------------------------------------------

    private View inflate(int id, String name, Map<String, Set<String>> waiting) {
        // Works on a clone so the factory can be set; an inflater accepts only one factory, and
        // the shared inflater stays untouched.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String tag, Context ctx, AttributeSet attrs) {
                // Names without a dot are framework widgets, and classes that load can be built as
                // normal; returning null lets the inflater create both.
                if (tag.indexOf('.') < 0 || load(tag) != null) {
                    return null;
                }
                // A FrameLayout built from the same attributes keeps the id and receives the
                // children, so ids inside the custom view can still be found.
                View standIn = new FrameLayout(ctx, attrs);
                standIns.put(standIn, tag);
                // Records the class under the layout being inflated, for the printout at the end
                // of the run.
                waiting.computeIfAbsent(name, k -> new TreeSet<>()).add(tag);
                return standIn;
            }

            @Override
            public View onCreateView(String tag, Context ctx, AttributeSet attrs) {
                // The form without a parent delegates with a null parent.
                return onCreateView(null, tag, ctx, attrs);
            }
        });
        // Inflated against a throwaway FrameLayout without attaching, so the root gets layout
        // params from that parent and is itself the value returned.
        View root = inflater.inflate(id, new FrameLayout(context), false);
        assertNotNull(name, root);
        return root;
    }

    private boolean isA(View v, String fqn) {
        // For an ordinary view this is an instanceof test; if fqn does not load, such a view never
        // matches.
        Class<?> type = load(fqn);
        String standIn = standIns.get(v);
        if (standIn == null) {
            return type != null && type.isInstance(v);
        }
        // A stand-in: its class, or a superclass its source names, must be the wanted type.
        for (String c = standIn; c != null; c = superOf(c)) {
            // Walks from the recorded class through the superclasses named in source until one
            // loads. For example, if tag a.B extends FrameLayout, a.B does not load, superOf gives
            // android.widget.FrameLayout, and that class is assignable to a wanted ViewGroup.
            Class<?> loaded = load(c);
            if (c.equals(fqn) || (loaded != null && type != null && type.isAssignableFrom(loaded))) {
                return true;
            }
        }
        return false;
    }

    /** The superclass that the source of a class not yet on the class path names, or null. */
    private static String superOf(String fqn) {
        Path file = Paths.get("src/main/java", fqn.replace('.', '/') + ".java");
        // Gives null for a class that loads, whose hierarchy reflection already knows, and for one
        // with no source file, which ends the walk in isA.
        if (load(fqn) != null || !Files.exists(file)) {
            return null;
        }
        try {
            String src = read(file);
            // Matches only when "extends" follows the class name with nothing but whitespace
            // between.
            Matcher m = Pattern.compile("class\\s+" + last(fqn) + "\\s+extends\\s+([\\w.]+)").matcher(src);
            return m.find() ? resolve(src, file, m.group(1)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** A view bound by lookup and given X.LayoutParams must have an X parent; its RelativeLayout anchors must be siblings. */
    private void checkParents(Path file, String src, Map<String, String> idOfVar, List<View> roots, List<String> errors) {
        // Finds var.setLayoutParams(params) calls; only variables bound by a lookup in this file
        // are checked.
        Matcher set = Pattern.compile("(\\w+)\\s*\\.\\s*setLayoutParams\\s*\\(\\s*(\\w+)\\s*\\)").matcher(src);
        while (set.find()) {
            String idName = idOfVar.get(set.group(1));
            if (idName == null) {
                continue;
            }
            String params = set.group(2);
            String parentType = null;
            Matcher decl = Pattern.compile("(\\w+)\\s*\\.\\s*LayoutParams\\s+" + params + "\\s*=").matcher(src);
            // Keeps the last "X.LayoutParams params =" declaration before this call, so a reused
            // name takes the nearest earlier one; "RelativeLayout.LayoutParams lp = ..." gives
            // RelativeLayout.
            while (decl.find() && decl.start() < set.start()) {
                parentType = decl.group(1);
            }
            if (parentType == null) {
                continue;
            }
            String fqn = resolve(src, file, parentType);
            // Anchors are ids passed through getResourceId to params.addRule, gathered from the
            // whole file rather than only near this call.
            Set<String> anchors = matches(Pattern.compile(params + "\\s*\\.\\s*addRule\\s*\\([^;]*?ResourceUtils\\s*\\.\\s*"
                    + "getResourceId\\s*\\([^;\"]*?\"(\\w+)\""), src);
            for (View root : roots) {
                View v = root.findViewById(res(idName, "id"));
                if (v == null) {
                    continue;
                }
                String where = file.getFileName() + ": " + idName + " (" + parentType + ".LayoutParams)";
                // A parent that is a replaced custom view is judged by its source through isA.
                if (!(v.getParent() instanceof ViewGroup) || !isA((View) v.getParent(), fqn)) {
                    errors.add(where + ": parent is not a " + fqn);
                    continue;
                }
                for (String anchor : anchors) {
                    View a = root.findViewById(res(anchor, "id"));
                    // RelativeLayout rules resolve only against siblings, so an anchor that is
                    // missing or placed elsewhere in the tree fails.
                    if (a == null || a.getParent() != v.getParent()) {
                        errors.add(where + ": anchor " + anchor + " is not a sibling");
                    }
                }
            }
        }
    }

    // ---- source scanning ----------------------------------------------------------------------

    private static List<Path> sources() throws IOException {
        Path root = Paths.get("src/main/java");
        // Paths are relative, so the working directory must be the project directory.
        assertTrue("run from the project directory", Files.isDirectory(root));
        try (Stream<Path> s = Files.walk(root)) {
            // Sorted so that files are scanned, and errors reported, in a stable order.
            return s.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList());
        }
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    private static Set<String> matches(Pattern p, String s) {
        Set<String> out = new LinkedHashSet<>();
        Matcher m = p.matcher(s);
        while (m.find()) {
            // Keeps group 1 only, in first-seen order, with duplicates dropped.
            out.add(m.group(1));
        }
        return out;
    }

    /** From the text before a findViewById: the cast type (or null) and the assigned variable (or null). */
    private static String[] castAndVar(String before) {
        // If the text ends in a dot, the lookup was qualified, as in "x = (Button) mRoot." or
        // "getWindow().", and the receiver chain is stripped as well, leaving "x = (Button)".
        String t = before.replaceAll("\\s+$", "");
        if (t.endsWith(".")) {
            t = t.substring(0, t.length() - 1).replaceAll("[\\w$]+(\\(\\s*\\))?(\\s*\\.\\s*[\\w$]+(\\(\\s*\\))?)*\\s*$", "");
        }
        t = t.replaceAll("\\s+$", "");
        String cast = null;
        // A cast is a parenthesised name starting with a capital letter right at the end; generic
        // casts and lower-case names are not read.
        Matcher c = Pattern.compile("\\(\\s*([A-Z][\\w.]*)\\s*\\)$").matcher(t);
        if (c.find()) {
            cast = c.group(1);
            t = t.substring(0, c.start()).replaceAll("\\s+$", "");
        }
        // The assigned name may be dotted, as in this.mBtn; when there is no assignment it is
        // null.
        Matcher v = Pattern.compile("([\\w$.]+)\\s*=$").matcher(t);
        return new String[]{cast, v.find() ? v.group(1) : null};
    }

    /** The declared type of a field or local (also in "Type a, b, var;"); View if none is found. */
    private static String declaredType(String src, String var) {
        // Takes the first capitalised type in the file followed, possibly through a comma list, by
        // the name and one of ; = , or ); so "Button a, b, mBtn;" gives Button.
        Matcher d = Pattern.compile("\\b([A-Z][\\w.]*)\\s+(?:[\\w$]+\\s*,\\s*)*" + Pattern.quote(last(var)) + "\\s*[;=,)]")
                .matcher(src);
        return d.find() ? d.group(1) : "View";
    }

    private static String last(String name) {
        // With no dot, lastIndexOf gives -1, so the whole name is returned.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** A simple type name to a class name: the file's imports, its package, or android's view packages. */
    private static String resolve(String src, Path file, String type) {
        // A dotted name starting in lower case is taken as already qualified.
        if (type.contains(".") && Character.isLowerCase(type.charAt(0))) {
            return type;
        }
        Matcher imp = Pattern.compile("import\\s+([\\w.]+)\\." + Pattern.quote(type) + "\\s*;").matcher(src);
        if (imp.find()) {
            return imp.group(1) + "." + type;
        }
        Matcher pkg = Pattern.compile("package\\s+([\\w.]+)\\s*;").matcher(src);
        // A class from the same package counts only if its source file sits next to this one.
        if (pkg.find() && Files.exists(file.resolveSibling(type + ".java"))) {
            return pkg.group(1) + "." + type;
        }
        // Tries android.widget, android.view and android.webkit in turn; if none loads, the simple
        // name is returned and isA then finds no type for it.
        for (String p : new String[]{"android.widget.", "android.view.", "android.webkit."}) {
            if (load(p + type) != null) {
                return p + type;
            }
        }
        return type;
    }

    private static Class<?> load(String name) {
        try {
            // Passing false loads the class without running its static initialisers; a
            // LinkageError is treated the same as a missing class.
            return Class.forName(name, false, ScreenResourcesTest.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private int res(String name, String type) {
        // getIdentifier returns 0 when the app's package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
