/*
 * Writes the ORMLite configuration file ormlite_config.txt, which describes the database mapping
 * of each class listed in CLASSES. It runs as a standalone program through main, not inside the
 * app, and OrmLiteConfigUtil.writeConfigFile does the work. A persisted class left out of the
 * array gets no entry in the file, so a new entity type must be added there and the program run
 * again.
 */
import com.obmelio.library.operation.FolioArchive;
import com.obmelio.library.operation.FolioDownload;
import com.obmelio.library.operation.FolioUpdate;
import com.obmelio.library.operation.SectionDownload;
import com.obmelio.library.operation.SectionUpdate;
import com.obmelio.library.preview.FolioPreviewRecord;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;
import com.obmelio.model.OtherFolioPart;
import com.obmelio.model.Section;
import com.obmelio.model.Subscription;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

/**
 * Handle generation of ormlite_config.txt file, which is used to customize access methods
 * for database persisted data.
 */
public class ViewerDatabaseConfigUtil extends OrmLiteConfigUtil
{

    // @formatter:off
    private static final Class<?>[] CLASSES = new Class[] {
		FolioPreviewRecord.class,
		Folio.class,
		Article.class,
		Section.class,
		OtherFolioPart.class,
		SectionDownload.class,
		FolioDownload.class,
		FolioUpdate.class,
		FolioArchive.class,
		SectionUpdate.class,
		Subscription.class
	};
    // @formatter:on
    
    public static void main(String[] args) throws Exception
    {
        ViewerDatabaseConfigUtil.writeConfigFile("ormlite_config.txt", CLASSES);
    }
}
