/*
 * Bridges native code to Amazon Cognito Sync. Each instance holds one credentials provider and one
 * sync manager, created by s3eSSM_Init or replaced by s3eSSM_SetLogin. Every dataset call goes
 * through s3eSSM_GetDataset, which yields null, and so a 0 or empty result, until a sync manager
 * exists. Values are strings; files are stored by gzip-compressing their bytes and Base64-encoding
 * them, and restored by the reverse. A sync is started per dataset, and its outcome is reported
 * through static flags read by the polling methods and through native callbacks; conflicts are
 * settled with the server record or by a native merge.
 */
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.auth.IdentityChangedListener;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.lanvato.packages.helpers.AndroidHelperActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class s3eSaveSyncManager
{
		/**
		 * Null before s3eSSM_Init and after a logout, and replaced by a new object on each
		 * s3eSSM_SetLogin.
		 */
		private CognitoCachingCredentialsProvider credentialsProvider;
		
		/**
		 * Built on credentialsProvider; while it is null every dataset operation returns 0 or an
		 * empty value.
		 */
		private CognitoSyncManager syncClient;
		/**
		 * Saved by s3eSSM_Init and reused by s3eSSM_SetLogin when it builds a new provider, so
		 * SetLogin depends on Init having run first.
		 */
		private String identityPoolID;
		
		private static final String TAG = "s3eSaveSyncManager";
		
		private static boolean isEnabledDebug = false;
		/**
		 * Static, so shared by all instances; cleared when a sync starts and set only when
		 * onSuccess reports the dataset that sync was started for.
		 */
		private static boolean isLastSyncSuccessful = false;
		/**
		 * Set by each s3eSSM_SynchronizeDataset call and read by onConflict for every conflict in
		 * that sync.
		 */
		private static boolean isPreferServerOnConflict = true;
		/**
		 * True from s3eSSM_SynchronizeDataset until a matching onSuccess or any onFailure;
		 * s3eSSM_IsLastSyncFinished reports its inverse.
		 */
		private static boolean isSyncStarted = false;
		
		/**
		 * Name of the dataset whose sync is pending; onSuccess compares against it, so a success
		 * for any other dataset leaves the flags unchanged.
		 */
		private static String SyncStartedForDataset = "";
		
	    private enum s3eSaveSyncManagerCallback
	    {
	        S3E_SAVESYNCMANAGER_SUCCESS,
	        S3E_SAVESYNCMANAGER_FAILURE,
	        S3E_SAVESYNCMANAGER_CONFLICT,
	        S3E_SAVESYNCMANAGER_DATASET_DELETED,
	        S3E_SAVESYNCMANAGER_DATASET_MERGED,
	        S3E_SAVESYNCMANAGER_CALLBACK_MAX
	    };
	    
	    void s3eSSM_SetDebugMode(boolean is_enabled) 
	    {
	    	isEnabledDebug = is_enabled;
	    }
	    
	    /**
	     * Does nothing when no provider exists. Otherwise it clears the cached identity,
	     * unregisters the device if it was registered, and drops both references, so later dataset
	     * calls return 0 or empty until s3eSSM_Init runs again.
	     */
	    void s3eSSM_Logout()
	    {
	    	Log.d(TAG, "s3eSSM_Logout");
	    	if(credentialsProvider != null)
	    	{
	    		credentialsProvider.clear();
		    	credentialsProvider = null;
		    	
		    	if(syncClient != null)
		    	{
		    		if(syncClient.isDeviceRegistered())
		    		{
		    			syncClient.unregisterDevice();
		    		}
		    		
		    		syncClient = null;
		    	}
	    	}
	    }
	    
	    int s3eSSM_IsLastSyncSuccess() 
	    {
	    	// Returns 0 while a sync is running, because s3eSSM_SynchronizeDataset resets the flag
	    	// when it starts.
	    	return isLastSyncSuccessful ? 1 : 0;
	    }
	    
	    int s3eSSM_IsLastSyncFinished() 
	    {
	    	return isSyncStarted ? 0 : 1;
	    }
	    
	    /**
	     * The provider is built only when none exists, so a second call with another pool id
	     * stores the id but keeps the old provider, while the sync manager is rebuilt on every
	     * call. Returns 1 on success and 0 when Cognito rejects the identity.
	     */
	    public int s3eSSM_Init(String _identityPoolID)
	    {
	    	identityPoolID = _identityPoolID;
	    	if(credentialsProvider == null)
	    	{
		    	// Initialize the Amazon Cognito credentials provider
		    	credentialsProvider = new CognitoCachingCredentialsProvider(
		    			getApplicationContext(),
		                identityPoolID, // Identity Pool ID
		                Regions.US_EAST_1 // Region
		    	);
		    	
		    	// The listener only logs the old and new ids and calls the debug hook.
		    	credentialsProvider.registerIdentityChangedListener(new IdentityChangedListener() 
		    	{					
					@Override
					public void identityChanged(String oldIdentityId, String newIdentityId) 
					{
						Log.d(TAG, "identityChanged " + '\'' + oldIdentityId + '\'' + " - " + '\'' + newIdentityId + '\'');
						s3eSSM_PrintDatabaseDebugInfo();
					}
				});
	    	}
	    	
	    	int result = 0;
	    	
	    	try
	    	{
	    		syncClient = new CognitoSyncManager(
		        getApplicationContext(),
		        Regions.US_EAST_1, // Region
		        credentialsProvider);
	    		
	    		s3eSSM_PrintDatabaseDebugInfo();
	    		
	    		result = 1;
	    	}
	    	catch (NotAuthorizedException ex)
	    	{
	    		Log.d(TAG, "IdentityId error " + ex.getLocalizedMessage());
	    		result = 0;
	    	}
	    	
	    	
	    	
	    	return result;
	    }

	    /**
	     * Asks the provider for the identity id and falls back to the locally cached id when that
	     * comes back empty. Every failure, and a missing provider, yields an empty string.
	     */
	    public String s3eSSM_GetSyncUserId() 
	    {
	    	String identityId = new String();
	    	try
	    	{
	    		if(credentialsProvider == null)
		    	{
		    		identityId = new String();
			    }
			    else
			    {
			    	identityId = credentialsProvider.getIdentityId();
			    	if(identityId.isEmpty())
			    	{
			    		identityId = credentialsProvider.getCachedIdentityId();
			    	}
			    }
	    	}
	    	catch (NotAuthorizedException ex)
	    	{
	    		Log.d(TAG, "IdentityId error " + ex.getLocalizedMessage());
	    		identityId = new String();
	    	}
	    	catch (SQLiteConstraintException ex)
	    	{
	    		// it is a kind of unique identifier conflict
	    		Log.d(TAG, "IdentityId error " + ex.getLocalizedMessage());
	    		identityId = new String();
	    		// On a local database constraint error a sync manager is created if none exists,
	    		// all local Cognito data is wiped, and an empty id is returned.
	    		if(syncClient == null)
	    		{
	    			syncClient = new CognitoSyncManager(
	    			        getApplicationContext(),
	    			        Regions.US_EAST_1, // Region
	    			        credentialsProvider);
	    		}
	    		syncClient.wipeData();
	    	}
	    	catch (Exception ex) 
	    	{
	    		Log.d(TAG, "IdentityId error " + ex.getLocalizedMessage());
	    		identityId = new String();
			}
	    	
	    	return identityId;
	    }
	    
	    /**
	     * Tears down the current session the same way s3eSSM_Logout does. It then builds a new
	     * provider from the stored pool id with one login entry and creates a new sync manager. A
	     * NotAuthorizedException while building the manager is only logged.
	     */
	    public void s3eSSM_SetLogin(String provider, String token) 
	    {
	    	Log.d(TAG, "s3eSSM_SetLogin");
	    	if(credentialsProvider != null)
	    	{
	    		credentialsProvider.clear();
		    	credentialsProvider = null;
		    	
		    	if(syncClient != null)
		    	{
		    		if(syncClient.isDeviceRegistered())
		    		{
		    			syncClient.unregisterDevice();
		    		}
		    		
		    		syncClient = null;
		    	}
	    	}
	    	
	    	credentialsProvider = new CognitoCachingCredentialsProvider(
	            getApplicationContext(),
	            identityPoolID, // Identity Pool ID
	            Regions.US_EAST_1 // Region
	    	);
	    	
	    	credentialsProvider.registerIdentityChangedListener(new IdentityChangedListener() 
	    	{					
				@Override
				public void identityChanged(String oldIdentityId, String newIdentityId) 
				{
					Log.d(TAG, "identityChanged " + '\'' + oldIdentityId + '\'' + " - " + '\'' + newIdentityId + '\'');
					s3eSSM_PrintDatabaseDebugInfo();
				}
			});
	    	
			// The map holds a single provider-to-token entry, and the new provider starts with no
			// earlier logins.
			Map<String, String> logins = new HashMap<String, String>();
			logins.put(provider, token);
			credentialsProvider.setLogins(logins);
			
	    	try
	    	{
	    		syncClient = new CognitoSyncManager(
	    		        getApplicationContext(),
	    		        Regions.US_EAST_1, // Region
	    		        credentialsProvider);
	    		
	    		s3eSSM_PrintDatabaseDebugInfo();
	    	}
	    	catch (NotAuthorizedException ex)
	    	{
	    		Log.d(TAG, "IdentityId error " + ex.getLocalizedMessage());
	    	}
	    	
		}
	    
	    Context getApplicationContext()
	    {
	    	// Every Cognito object here is built from this activity context.
	    	return AndroidHelperActivity.getActivity();
	    }
	    
	    public String GetAppDataPath() 
	    {
	      return getApplicationContext().getExternalFilesDir(null).getPath();
	    }
	    
	    /**
	     * Returns "" when there is no sync manager. Otherwise it returns whatever the dataset
	     * holds for the key.
	     */
	    String s3eSSM_GetValueFromDataset(String dataset_name, String key) 
	    {
	    	if(isEnabledDebug)
		    	Log.d(TAG, "s3eSSM_GetValueFromDataset " + dataset_name + " with key " + key);
	    	
	    	Dataset cur_dataset = s3eSSM_GetDataset(dataset_name);
	    	String val = "";
	    	if(cur_dataset != null)
	    	{
	    		val = cur_dataset.get(key);
	    	}
	    	
	    	return val;
	    }
	    
	    /**
	     * The put changes only the local copy. It reaches the server on a later
	     * s3eSSM_SynchronizeDataset; returns 1 once stored and 0 without a sync manager.
	     */
	    int s3eSSM_SetValueToDataset(String dataset, String key, String value) 
	    {
	    	Dataset cur_dataset = s3eSSM_GetDataset(dataset);
	    	int result = 0;
	    	if(cur_dataset != null)
	    	{
	    		cur_dataset.put(key, value);
	    		
	    		result = 1;
	    	}
	    
	    	return result;
	    }

	    /**
	     * Reads the whole file, gzips it, Base64-encodes the result without line breaks, and
	     * stores the text under the key. Returns 1 on success and 0 on an empty path, a missing
	     * file, no sync manager, or an I/O error.
	     */
	    int s3eSSM_LoadFileDataToDataset(String dataset, String key, String path) 
	    {
			if (isEnabledDebug){
				Log.d(TAG, "s3eSSM_LoadFileDataToDataset " + '\''+ dataset + '\'');
				Log.d(TAG, "key " + '\''+ key + '\'');
				Log.d(TAG, "path " + '\''+ path + '\'');
			}
			
			// An empty path, a missing file or no sync client returns 0.
			if(path.isEmpty()) 
			{
				return 0;
			}
			
			Dataset cur_dataset = s3eSSM_GetDataset(dataset);
			if(cur_dataset != null) 
			{
				File inFile = new File(path);
				if (!inFile.exists()) {
					return 0;
				}

				// The buffer is sized from the file length, so the whole file is read in one call.
				byte[] fileContent = new byte[(int) inFile.length()];
				try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(inFile))) {
					buf.read(fileContent, 0, fileContent.length);

					// An empty file stays empty through CompressGZip, so an empty string is
					// stored.
					byte[] base64Content = Base64.encode(CompressGZip(fileContent), Base64.NO_WRAP);
					String base64ContentStr = new String(base64Content);

					Log.d(TAG, "Length of base64ContentStr - "  + base64ContentStr.length());

					// Pads to a multiple of four characters: a length of 14 gives 4 - 14 % 4 = 2
					// added '=' signs, for 16.
					if (base64ContentStr.length() % 4 != 0)
					{
						int paddedLength = 4 - base64ContentStr.length() % 4;
						for (int i = 0; i < paddedLength; i++) {
							base64ContentStr += "=";
						}
						Log.d(TAG, "Added " + paddedLength + " symbols");
					}

					cur_dataset.put(key, base64ContentStr);

					Log.d(TAG, "Length of base64ContentStr with padding - "  + base64ContentStr.length());
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
					return 0;
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					return 0;
				}
			}
			else
			{
				return 0;
			}
		
			return 1;
		}
	    
	    /**
	     * Reverses s3eSSM_LoadFileDataToDataset by decoding the Base64 text, gunzipping it and
	     * writing the bytes to the path. A missing or empty value still returns 1 but leaves no
	     * file; 0 means an empty path, no sync manager, or a write error.
	     */
	    int s3eSSM_SaveFileDataFromDataset(String dataset, String key, String path) 
	    {
	    	if(isEnabledDebug)
	    	{
	    		Log.d(TAG, "s3eSSM_SaveFileDataFromDataset");
	    		Log.d(TAG, "dataset " + dataset);
	    		Log.d(TAG, "key " + key);
	    		Log.d(TAG, "path " + path);
	    	}
	    	
	    	if(path.isEmpty()) 
			{
				return 0;
			}
	    	
	    	
	    	File outFile = new File(path);
	    	Dataset cur_dataset = s3eSSM_GetDataset(dataset);
	    	if(cur_dataset == null) 
	    	{
	    		return 0;
		    }

	    	// With a sync client the old file is removed first. On every later return path,
	    	// including an empty value, no old file is left at the path.
	    	if(outFile.exists()) 
	    	{
	    		outFile.delete();
	    	}
	    	
	    	String base64Content = cur_dataset.get(key);
	    	
	    	if(base64Content != null && !base64Content.isEmpty())
			{
				if(!base64Content.isEmpty()) 
				{
					// DEFAULT decoding accepts the '=' padding that the loading side adds.
					byte[] zipContent = Base64.decode(base64Content.getBytes(), Base64.DEFAULT);
					try {
						byte[] unzippedContent = DecompressGZip(zipContent);
						if(unzippedContent != null) 
						{
							try (FileOutputStream output = new FileOutputStream(outFile)) {
								output.write(unzippedContent);
							}
						}
					} 
					catch (FileNotFoundException e) 
					{
						e.printStackTrace();
						Log.d(TAG, "FileNotFoundException");
						return 0;
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
						Log.d(TAG, "IOException");
						return 0;
					}
				}
				
				Log.d(TAG, "s3eSSM_SaveFileDataFromDataset all ok");
			}
			
			return 1;
	    }
	    
	    
	    /**
	     * Uses the same gzip and Base64 encoding as s3eSSM_LoadFileDataToDataset but returns the
	     * text instead of storing it. The string "0" signals an empty path, a missing file or a
	     * read error, and an empty file yields "".
	     */
	    String s3eSSM_encodeBase64StringFromFile(String path) 
	    {
			if (path.isEmpty()) 
			{
				return "0";
			}

			String base64String;

			File inFile = new File(path);
			if (!inFile.exists()) 
			{
				return "0";
			}

			byte[] fileContent = new byte[(int) inFile.length()];
			try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(inFile)))
			{
				buf.read(fileContent, 0, fileContent.length);

				byte[] base64Content = Base64.encode(CompressGZip(fileContent), Base64.NO_WRAP);
				base64String = new String(base64Content);

				Log.d(TAG, "Length of base64ContentStr - " + base64String.length());

				if (base64String.length() % 4 != 0) 
				{
					int paddedLength = 4 - base64String.length() % 4;
					for (int i = 0; i < paddedLength; i++) 
					{
						base64String += "=";
					}
					Log.d(TAG, "Added " + paddedLength + " symbols");
				}

				Log.d(TAG, "Length of base64ContentStr with padding - " + base64String.length());

			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				return "0";
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				return "0";
			}

			return base64String;
		}

        /**
         * Same decoding as s3eSSM_SaveFileDataFromDataset, but from a string passed in. Any
         * existing file is deleted first, so null or empty input returns 1 with no file left at
         * the path.
         */
        int s3eSSM_decodeBase64StringToFile(String base64Content, String path) 
	    {
	    	File outFile = new File(path);
	    	if(outFile.exists()) 
	    	{
	    		outFile.delete();
	    	}
	    	
	    	if(base64Content != null && !base64Content.isEmpty())
			{
				if(!base64Content.isEmpty()) 
				{
					byte[] zipContent = Base64.decode(base64Content.getBytes(), Base64.DEFAULT);
					try {
						byte[] unzippedContent = DecompressGZip(zipContent);
						if(unzippedContent != null) 
						{
							try (FileOutputStream output = new FileOutputStream(outFile)) {
								output.write(unzippedContent);
							}
						}
					} 
					catch (FileNotFoundException e) 
					{
						e.printStackTrace();
						Log.d(TAG, "FileNotFoundException");
						return 0;
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
						Log.d(TAG, "IOException");
						return 0;
					}
				}
				
				Log.d(TAG, "s3eSSM_decodeBase64StringToFile all ok");
			}
			
			return 1;
	    }

	    /**
	     * openOrCreateDataset creates an empty local dataset for an unknown name, so null comes
	     * back only when there is no sync manager.
	     */
	    private Dataset s3eSSM_GetDataset(String dataset_name) 
	    {
	    	Dataset cur_dataset;
	    	if(syncClient == null)
	    	{
	    		cur_dataset = null;
	    	}
	    	else
	    	{
	    		cur_dataset = syncClient.openOrCreateDataset(dataset_name);
	    	}
	    	
	    	return cur_dataset;
	    }
	    
	    // Sync callbacks
	    
	    Dataset.SyncCallback syncCallback = new Dataset.SyncCallback() 
		{
		    // Only a success for the dataset recorded at start clears the pending state and marks
		    // success, yet the native success hook runs for every success.
		    @Override
		    public void onSuccess(Dataset dataset, List<Record> newRecords) 
		    {
		    	String dataset_name = dataset.getDatasetMetadata().getDatasetName();
		        Log.i(TAG, "Successfuly synchronized with " + dataset_name + " started for " + SyncStartedForDataset);
		        if(isSyncStarted && SyncStartedForDataset.equals(dataset_name))
		        {
		        	isSyncStarted = false;
		        	isLastSyncSuccessful = true;
		        	SyncStartedForDataset = "";
		        	Log.d(TAG, "isLastSyncSuccessful = true");
		        }
		        
		        nativeOnSyncSuccess();
		    }

		    @Override
		    public void onFailure(DataStorageException dse) 
		    {
		        Log.i(TAG, "Synchronization failed: ", dse);
		        // A failure carries no dataset name, so any failure ends whichever sync is pending
		        // and marks it unsuccessful.
		        if(isSyncStarted)
		        {
		        	isSyncStarted = false;
		        	isLastSyncSuccessful = false;
		        	SyncStartedForDataset = "";
		        	Log.d(TAG, "isLastSyncSuccessful = false");
		        }
		        
		        nativeOnSyncFailure();
		    }

		    @Override
		    public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) 
		    {
		        Log.i(TAG, "Synchronization conflict: " + conflicts);
		        // Builds one resolved record per conflict, then hands the whole list to
		        // dataset.resolve so synchronization can go on.
		        List<Record> resolvedRecords = new ArrayList<Record>();

		        for (SyncConflict conflict : conflicts) 
		        {
		        	if(isEnabledDebug)
		        	{
		        		Log.d(TAG, "conflict with key '" + conflict.getKey() + "'");
		        		Log.d(TAG, "remote value  '" + conflict.getRemoteRecord().getValue() + "'");
		        		Log.d(TAG, "local value  '" + conflict.getLocalRecord().getValue() + "'");
		        	}
		        	
		        	// With the server preferred, the remote record wins; otherwise native code
		        	// gets both values and its returned string becomes the stored value.
		        	if(isPreferServerOnConflict)
		        	{
		        		resolvedRecords.add(conflict.resolveWithRemoteRecord());
		        		Log.i(TAG, "Synchronization conflict: " + conflicts + " preferred server version");
		        	}
		        	else
		        	{
		        		// Let the native side merge the local and remote values
		        		String localSave = conflict.getLocalRecord().getValue();
		        		String cloudSave = conflict.getRemoteRecord().getValue();
		        		
		        		String resolvedSave = nativeSyncRecords(localSave, cloudSave);
		        		resolvedRecords.add(conflict.resolveWithValue(resolvedSave));
		        		
		        		Log.i(TAG, "Synchronization conflict: " + conflicts + " merged");
		        	}
		        }
		        
		        // Resolve all of the conflicts in the local storage,
		        // and queue for subsequent synchronize call.
		        //
		        // Alternative to enqueueing, you can also call synchronize() again
		        dataset.resolve(resolvedRecords);
		        // Return true to indicate that the conflict is resolved,
		        // and the synchronize call should continue.
		        return true;
		    }

		    // Returning true lets the local copy of a dataset deleted on the server be removed
		    // too.
		    @Override
		    public boolean onDatasetDeleted(Dataset dataset, String datasetName) 
		    {	
		        // Return true to delete the local copy of dataset
		        // Return false to handle deleted datasets so that dataset is 
		        // not deleted from local storage at the end of
		        // synchronize() operation. 

		        Log.i(TAG, "delete: " + datasetName);
		        return true;
		    }

		    // Merged datasets are only logged; returning true lets the sync continue.
		    @Override
		    public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) 
		    {
		    	// Handle merged (parent) datasets by applying some application logic 
		    	// to the dataset above. You have to persist the dataset during this callback.
		    	// Return true to continue synchronizing the datasets.
		    	// Records in the dataset will not be saved locally until this callback 
		    	// completes successfully.

		        Log.i(TAG, "Synchronization merge: " + dataset.getDatasetMetadata().getDatasetName());
		        return true;
		    }
		};
		
		/**
		 * The pending state is set before synchronize is called, so the callbacks see it even if
		 * they fire early. The 1 returned means only that a sync started; the outcome comes later
		 * through the callbacks and the polling methods. Starting a second sync overwrites the
		 * pending dataset name, so the first one's success no longer clears the flags.
		 */
		public int s3eSSM_SynchronizeDataset(String dataset, boolean prefer_server_on_conflict)
		{
			Dataset cur_dataset = s3eSSM_GetDataset(dataset);
			if(cur_dataset != null)
			{
				Log.i(TAG, "s3eSSM_SynchronizeDataset " + dataset + " isSyncStarted = true");
				isSyncStarted = true;
				isLastSyncSuccessful = false;
				isPreferServerOnConflict = prefer_server_on_conflict;
				SyncStartedForDataset = dataset;
				
	        	cur_dataset.synchronize(syncCallback);
	        	return 1;
			}
			
			return 0;
		}
		
		/**
		 * Joins record keys with '|': records a, b and c give "a|b|c". The result is empty when
		 * there are no records or no sync manager.
		 */
		public String s3eSSM_GetKeysFromDataset(String dataset)
		{
			Dataset cur_dataset = s3eSSM_GetDataset(dataset);
			String keys = "";
			if(cur_dataset != null)
			{
				List<Record> records = cur_dataset.getAllRecords();
				for (Record record : records) 
				{
					if(keys.isEmpty())
					{
						keys = record.getKey();
					}
					else
					{
						keys += "|";
						keys += record.getKey();
					}
				}
			}

			return keys;
		}
		
		/**
		 * Returns the token stored under the "graph.facebook.com" login key. It yields an empty
		 * string when there is no provider, no such key, or an error.
		 */
		public String s3eSSM_GetProviderToken()
		{
			String token = new String();
	    	try
	    	{
	    		if(credentialsProvider == null)
		    	{
		    		token = new String();
			    }
			    else
			    {
			    	Map<String, String> logins = credentialsProvider.getLogins();
			    	if(logins.size() == 0)
			    	{
			    		token = new String();
			    	}
			    	else if(!logins.containsKey("graph.facebook.com"))
			    	{
			    		token = new String();
			    	}
			    	else
			    	{
			    		token = logins.get("graph.facebook.com");
			    	}
			    }
	    	}
	    	catch (NotAuthorizedException ex)
	    	{
	    		Log.d(TAG, "GetToken error " + ex.getLocalizedMessage());
	    		token = new String();
	    	}
	    	catch (Exception ex) 
	    	{
	    		Log.d(TAG, "GetToken error " + ex.getLocalizedMessage());
	    		token = new String();
			}
	    	return token;
			
			
		}
		
		/**
		 * Returns 0 both for an empty dataset and when there is no sync manager.
		 */
		public int s3eSSM_GetDatasetRecordsCount(String dataset)
		{
			Dataset cur_dataset = s3eSSM_GetDataset(dataset);
			if(cur_dataset == null)
			{
				Log.d(TAG, "s3eSSM_GetDatasetRecordsCount for " + dataset + " failed");
				return 0;
			}
			
			return cur_dataset.getAllRecords().size();
		}	
		
		/**
		 * Implemented in native code of the host program; the sync callback invokes the last
		 * three.
		 */
		public native void nativeCallback(int i, String s);
		
		public native void nativeOnSyncFailure();
		public native void nativeOnSyncSuccess();
		
		public native String nativeSyncRecords(String strLocal, String strRemote);
		
		public void s3eSSM_PrintDatabaseDebugInfo() 
		{
		}
		
		/** Compress */
	    private byte[] CompressGZip(byte[] source) throws IOException 
	    {
	        // Null or empty input is returned unchanged, so an empty file encodes to an empty
	        // string.
	        if(source == null || source.length == 0) 
	        {
	            return source;
	        }

	        ByteArrayOutputStream byteArrayOutputStream;
	        // The initial capacity is only a size hint; the stream grows as needed.
	        byteArrayOutputStream = new ByteArrayOutputStream(source.length / 2);

	        OutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
	        try {
	        	gzipOutputStream.write(source);
	        } 
	        finally {
	            // Closing writes the gzip trailer, so the bytes are taken only after close.
	            gzipOutputStream.close();
	        }

	        return byteArrayOutputStream.toByteArray();
	    }
	    
	    /** Decompress */
	    private byte[] DecompressGZip(byte[] source) throws IOException  
	    {

	        if(source == null || source.length == 0) 
	        {
	            return source;
	        }
	        
	        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(source);        
	        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	        GZIPInputStream gis = new GZIPInputStream(byteArrayInputStream);        
	        // Reads one byte per call. With a one-byte buffer each successful read fills it, so
	        // writing the whole buffer copies exactly what was read.
	        byte[] buffer = new byte[1];
	        while(gis.read(buffer) != -1) {
	        	byteArrayOutputStream.write(buffer);
	        }
	        
	        gis.close();        
	        byteArrayInputStream.close();       
	        
	        return byteArrayOutputStream.toByteArray();
	    }

}
