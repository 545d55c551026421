/*
 * Guards the committed ORMLite config file against drifting from ViewerDatabaseConfigUtil's class
 * list. It regenerates the config in memory and compares the text, with the generation-timestamp
 * line blanked on both sides.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ViewerDatabaseConfigUtilTest
{
	private static String withoutDate(String config)
	{
		return config.replaceAll("(?m)^# generated on .*$", "");
	}

	/** The committed config is the tool's output for CLASSES, with a table for each class. */
	@Test
	public void committedConfigIsTheToolsOutput() throws Exception
	{
		// CLASSES is private, so it is read through reflection; get(null) works because the field
		// is static.
		final Field field = ViewerDatabaseConfigUtil.class.getDeclaredField("CLASSES");
		field.setAccessible(true);
		final Class<?>[] classes = (Class<?>[]) field.get(null);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		OrmLiteConfigUtil.writeConfigFile(out, classes);
		// The path is relative, so the test must run with the module directory as its working
		// directory.
		final String committed = new String(Files.readAllBytes(new File("src/main/res/raw/ormlite_config.txt").toPath()), StandardCharsets.UTF_8);

		assertEquals(withoutDate(out.toString("UTF-8")), withoutDate(committed));
		for (Class<?> clazz : classes)
		{
			assertTrue(clazz.getName(), committed.contains("dataClass=" + clazz.getName() + "\n"));
		}
	}
}
