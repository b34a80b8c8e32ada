/*
 * Serializes game state into one record of a RecordStore and reads it back, and keeps a separate
 * small record of unlock and purchase settings. save builds the byte image in memory by calling
 * the write helpers in a fixed order, and loadGame calls the matching read helpers in the same
 * order. Every field must therefore be written and read in lockstep; the only lengths stored are
 * the counts placed before variable-length lists. Most data lives in static arrays of UnitStats,
 * UnitFlags, SkillSlots, EquipmentHelper and SlotRenderer, and the rest is copied to and from
 * fields of the GameCanvas given at construction. Each helper catches its own IOException, so a
 * section that fails is printed and the following sections still run.
 */
package com.garnovan.save;

import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.SkillSlots;
import com.galvilin.state.SlotRenderer;
import com.galvilin.state.UnitFlags;
import com.galvilin.state.UnitStats;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import com.a.a.devicecfg.DeviceConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import zenmeRix.main.GameCanvas;

/**
 * Keeps no state besides the canvas reference; every save or load opens, uses and closes its
 * record store within the one call.
 */
public class GameSaver {
	/**
	 * Canvas whose fields save reads and loadGame writes; it is null when the no-argument
	 * constructor was used.
	 */
	GameCanvas game;
	/**
	 * Leaves game null, so only methods that never read it, such as hasGameSave, hasOptionsSave,
	 * writeUnits and readUnits, can run on such an instance.
	 */
	public GameSaver(){
		
	}
	
	public GameSaver(GameCanvas game){
		this.game =game;
	}
	
	/**
	 * Writes the map section that readWorld parses back: map index, spawn index, a position pair,
	 * then an optional door block and an optional decor block. In a quick save iStats is the level
	 * array passed to save. Its first two entries replace the map position and are added to each
	 * stored home position, so a home position {3,4} with offsets {100,50} is written as 103 and
	 * 54. A full save records the live map and sprite coordinates instead.
	 */
	private void writeLevel(DataOutputStream outputStream, boolean quickSav, int[] iStats){
		try {
			
			
			
			outputStream.writeInt(game.mapView.mapIndex); 
			outputStream.writeInt(game.mapView.spawnIndex);

			if(quickSav){
				outputStream.writeInt(iStats[0]);
				outputStream.writeInt(iStats[1]);
			}else{
				outputStream.writeInt(game.mapView.map.x);
				outputStream.writeInt(game.mapView.map.y);
			}
			
			// The presence flag tells readWorld whether a count and pairs follow; these pairs come
			// back as savedBlockPos.
			outputStream.writeBoolean(game.mapView.doorLayer!=null); 
			if(game.mapView.doorLayer!=null){
				// The count is taken from npcs, so in a quick save homePositions needs at least
				// that many rows.
				outputStream.writeInt(game.mapView.doorLayer.npcs.length);
				for(int i = 0; i < game.mapView.doorLayer.npcs.length; i++){
					if(quickSav){
						outputStream.writeInt(game.mapView.doorLayer.homePositions[i][0]+iStats[0]);
						outputStream.writeInt(game.mapView.doorLayer.homePositions[i][1]+iStats[1]);
					}else{
						outputStream.writeInt(game.mapView.doorLayer.npcs[i].sprite.getX());
						outputStream.writeInt(game.mapView.doorLayer.npcs[i].sprite.getY());
					}
				}
		}//end if
			
			// Same layout as the door block, but each entry carries a boolean and an int after its
			// pair, which readWorld stores as savedItemFlags and savedItemIds.
			outputStream.writeBoolean(game.mapView.decorLayer==null?false:true); 
			if(game.mapView.decorLayer!=null){
				outputStream.writeInt(game.mapView.decorLayer.rows.length);
				for(int i = 0; i < game.mapView.decorLayer.rows.length; i++){
					if(quickSav){
						outputStream.writeInt(game.mapView.decorLayer.positions[i][0]+iStats[0]);
						outputStream.writeInt(game.mapView.decorLayer.positions[i][1]+iStats[1]);
					}else{
						outputStream.writeInt(game.mapView.decorLayer.rows[i].x);
						outputStream.writeInt(game.mapView.decorLayer.rows[i].y);
					}
					outputStream.writeBoolean(game.mapView.decorLayer.rows[i].attacking);
					outputStream.writeInt(game.mapView.decorLayer.rows[i].attackTimer);
				}
			}
			
	
            
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Quick-save replacement for writePlayer that produces the same layout from iStats, so
	 * readPlayer can read either form. Entries 0 to 4 take the places of facing, member count and
	 * three type values, and entries 5 to 7 give one position triple. That triple is written for
	 * the leader and repeated when the count in entry 1 exceeds 1 and again when it exceeds 2. A
	 * count of 3 writes 5 + 3 × 3 = 14 ints.
	 */
	private void writeStats(DataOutputStream outputStream,int[] iStats){
		try {
			outputStream.writeInt(iStats[0]);
			outputStream.writeInt(iStats[1]);//member count
			outputStream.writeInt(iStats[2]);
			outputStream.writeInt(iStats[3]);
			outputStream.writeInt(iStats[4]);
				
				outputStream.writeInt(iStats[5]);
				outputStream.writeInt(iStats[6]);
				outputStream.writeInt(iStats[7]);
			
			if(iStats[1]>1){

				outputStream.writeInt(iStats[5]);
				outputStream.writeInt(iStats[6]);
				outputStream.writeInt(iStats[7]);
			}
			if(iStats[1]>2){

				outputStream.writeInt(iStats[5]);
				outputStream.writeInt(iStats[6]);
				outputStream.writeInt(iStats[7]);
			}
			
			// Takes the place of the companionActive flag that ends writePlayer's layout;
			// readPlayer stores this boolean in game.muted.
			outputStream.writeBoolean(false); 
            
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Reads the three booleans that writeOptions stores, in the same order; they open every game
	 * record.
	 */
	private void readOptions(DataInputStream inputStream){
		try {
			game.firstOption=inputStream.readBoolean();
			game.secondOption=inputStream.readBoolean();
			game.thirdOption=inputStream.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	private void writeOptions(DataOutputStream outputStream){
		try {
			outputStream.writeBoolean(game.firstOption);
			outputStream.writeBoolean(game.secondOption);
			outputStream.writeBoolean(game.thirdOption);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	
	
	/**
	 * Counterpart of writeLevel, used only when the map marker read by loadGame is false. The four
	 * leading ints fill mapId, mapVariant, savedMapX and savedMapY. Each optional block replaces
	 * the previous arrays with new ones sized by the stored count, so a count of 3 yields a 3 by 2
	 * position array.
	 */
	private void readWorld(DataInputStream inputStream){
		try {
			
			
			//mapId
			game.mapId=inputStream.readInt();
			game.mapVariant=inputStream.readInt();
			game.savedMapX=inputStream.readInt();
			game.savedMapY=inputStream.readInt();
			
			
			if(inputStream.readBoolean()){
				int c = inputStream.readInt();
				if(game.savedBlockPos!=null){
					for(int i=0;i<game.savedBlockPos.length;i++){
						game.savedBlockPos[i]=null;
					}
					game.savedBlockPos=null;
				}
				
				game.savedBlockPos=new int[c][2];

				for(int i = 0; i < c; i++){
					game.savedBlockPos[i][0]=inputStream.readInt();
					game.savedBlockPos[i][1]=inputStream.readInt();
				}
			}//end if
			
			
			if(inputStream.readBoolean()){
				int c = inputStream.readInt();
				
				if(game.savedItemPos!=null){
					for(int i=0;i<game.savedItemPos.length;i++){
						game.savedItemPos[i]=null;
					}
					game.savedItemPos=null;
				}
				// The three item arrays are rebuilt together so they share the length c and can be
				// indexed in parallel.
				game.savedItemFlags=null;
				game.savedItemIds=null;
				
				game.savedItemPos=new int[c][2];
				game.savedItemFlags=new boolean[c];
				game.savedItemIds=new int[c];
				
				for(int i = 0; i < c; i++){
					game.savedItemPos[i][0]=inputStream.readInt();
					game.savedItemPos[i][1]=inputStream.readInt();
					game.savedItemFlags[i]=inputStream.readBoolean();
					game.savedItemIds[i]=inputStream.readInt();
				}//end for
			}//end if
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * No count is written, so the loader needs a savedFlagsArray of the same length, or every
	 * later section shifts.
	 */
	private void writeFlags(DataOutputStream outputStream){
		try {
			
			for(int i=0;i<game.savedFlagsArray.length;i++){
				outputStream.writeBoolean(game.savedFlagsArray[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	
	/**
	 * Overwrites savedFlagsArray in place; its existing length decides how many booleans are
	 * consumed.
	 */
	private void readFlags(DataInputStream inputStream){
		try {
			
			for(int i=0;i<game.savedFlagsArray.length;i++){
				game.savedFlagsArray[i]=inputStream.readBoolean();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Full-save party section: facing, member count and three member types, then an x, y, action
	 * triple for the leader and one more triple per extra member, ending with companionActive.
	 * getActiveCount is read three times, so it must not change during the call, or the count
	 * written and the triples written disagree.
	 */
	private void writePlayer(DataOutputStream outputStream){
		try {
			outputStream.writeInt(game.gameScreen.direction);
			outputStream.writeInt(game.gameScreen.getActiveCount());
			outputStream.writeInt(game.gameScreen.leaderType);
			outputStream.writeInt(game.gameScreen.followerOneType);
			outputStream.writeInt(game.gameScreen.followerTwoType);
			
			outputStream.writeInt(game.gameScreen.leader.getX());
			outputStream.writeInt(game.gameScreen.leader.getY());
			outputStream.writeInt(game.gameScreen.leader.getAction());
			
			if(game.gameScreen.getActiveCount()>1){
			outputStream.writeInt(game.gameScreen.followerOne.getX());
			outputStream.writeInt(game.gameScreen.followerOne.getY());
			outputStream.writeInt(game.gameScreen.followerOne.getAction());
			}
			
			if(game.gameScreen.getActiveCount()>2){
			outputStream.writeInt(game.gameScreen.followerTwo.getX());
			outputStream.writeInt(game.gameScreen.followerTwo.getY());
			outputStream.writeInt(game.gameScreen.followerTwo.getAction());
			}
			outputStream.writeBoolean(game.gameScreen.companionActive);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Reads either writePlayer's or writeStats's layout. The member count read second decides how
	 * many position triples follow, so a count of 2 consumes the leader and second triples and
	 * leaves savedRole3Pos unchanged. The closing boolean goes to game.muted.
	 */
	private void readPlayer(DataInputStream inputStream){
		try {
			
			game.savedFacing=inputStream.readInt();
			game.playerCount=inputStream.readInt();
			game.savedSlot1=inputStream.readInt();
			game.savedSlot2=inputStream.readInt();
			game.savedSlot3=inputStream.readInt();
			game.savedRolePos[0]=inputStream.readInt();
			game.savedRolePos[1]=inputStream.readInt();
			game.savedRolePos[2]=inputStream.readInt();
			
			if(game.playerCount>1){
				game.savedRole2Pos[0]=inputStream.readInt();
				game.savedRole2Pos[1]=inputStream.readInt();
				game.savedRole2Pos[2]=inputStream.readInt();
			}
			
			if(game.playerCount>2){
				game.savedRole3Pos[0]=inputStream.readInt();
				game.savedRole3Pos[1]=inputStream.readInt();
				game.savedRole3Pos[2]=inputStream.readInt();
			}
			
			game.muted=inputStream.readBoolean();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Mirrors writeStringLists by reading a count and then that many UTF strings for each slot
	 * list. Strings are appended with addElement, so the lists should be empty beforehand, or
	 * loaded entries follow whatever is already there. A null slotData reads nothing, which lines
	 * up only with a save that also had slotData null.
	 */
	private void readStringLists(DataInputStream inputStream){
		try {
			if(SlotRenderer.slotData!=null){
				for(int i=0;i<SlotRenderer.slotData.length;i++){
			    		for(int k=0;k<SlotRenderer.slotData[i].length;k++){
			    			int count = inputStream.readInt();
			    			for(int ac=0;ac<count;ac++){
			    				SlotRenderer.slotData[i][k].addElement(inputStream.readUTF());
			    			}	
			    		}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Writes every learned-skill value row by row with no dimensions, so readCounts needs an array
	 * of the same shape; a null array writes nothing.
	 */
	private void writeCounts(DataOutputStream outputStream){
		try {
			if(SkillSlots.learnedSkills!=null){	
			for(int i=0;i<SkillSlots.learnedSkills.length;i++){
		    		for(int k=0;k<SkillSlots.learnedSkills[i].length;k++){
						outputStream.writeInt(SkillSlots.learnedSkills[i][k]);
		    		}
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Fills the existing learnedSkills array in place, consuming one int per element in the row
	 * order that writeCounts used.
	 */
	private void readCounts(DataInputStream inputStream){
		try {
			if(SkillSlots.learnedSkills!=null){	
			for(int i=0;i<SkillSlots.learnedSkills.length;i++){
		    		for(int k=0;k<SkillSlots.learnedSkills[i].length;k++){
		    			SkillSlots.learnedSkills[i][k]=inputStream.readInt();
		    		}
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Bag lists hold numbers as strings. Each list is written as its size followed by each element
	 * parsed to an int, so "12" becomes the int 12. An element that is not a decimal integer
	 * throws NumberFormatException, which this catch does not handle, so it ends the whole save
	 * and no record is stored.
	 */
	private void writeIndexLists(DataOutputStream outputStream){
		try {
			if(EquipmentHelper.bagItems!=null)
			for(int i=0;i<EquipmentHelper.bagItems.length;i++){
					outputStream.writeInt(EquipmentHelper.bagItems[i].size());
		    		for(int k=0;k<EquipmentHelper.bagItems[i].size();k++){
						outputStream.writeInt(Integer.parseInt(EquipmentHelper.bagItems[i].elementAt(k).toString()));
		    		}
			}
			
			if(EquipmentHelper.bagConsumables!=null)
			for(int i=0;i<EquipmentHelper.bagConsumables.length;i++){
					outputStream.writeInt(EquipmentHelper.bagConsumables[i].size());
		    		for(int k=0;k<EquipmentHelper.bagConsumables[i].size();k++){
						outputStream.writeInt(Integer.parseInt(EquipmentHelper.bagConsumables[i].elementAt(k).toString()));
		    		}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Turns each stored int back into its decimal string, so 12 is appended as "12", matching what
	 * writeIndexLists parses. Entries are appended rather than replacing existing ones.
	 */
	private void readIndexLists(DataInputStream inputStream){
		try {
			if(EquipmentHelper.bagItems!=null)
			for(int i=0;i<EquipmentHelper.bagItems.length;i++){
					int count = inputStream.readInt();
		    		for(int k=0;k<count;k++){
						EquipmentHelper.bagItems[i].addElement(inputStream.readInt()+"");
		    		}
			}
			
			if(EquipmentHelper.bagConsumables!=null)
			for(int i=0;i<EquipmentHelper.bagConsumables.length;i++){
					int count = inputStream.readInt();
		    		for(int k=0;k<count;k++){
		    			EquipmentHelper.bagConsumables[i].addElement(inputStream.readInt()+"");
		    		}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	
	/**
	 * Writes the four flag tables in a fixed order, ten booleans per row. The row counts come from
	 * the array lengths and are not stored, so each row needs at least ten entries and the loader
	 * needs the same row counts.
	 */
	private void writeTables(DataOutputStream outputStream){
		try {
		    for(int x=0;x<UnitFlags.flagsOne.length;x++){
			    for(int g=0;g<10;g++){
			    	outputStream.writeBoolean(UnitFlags.flagsOne[x][g]);
			    }
		    }
		    
			for(int x=0;x<UnitFlags.flagsTwo.length;x++){
			    for(int g=0;g<10;g++){
			    	outputStream.writeBoolean(UnitFlags.flagsTwo[x][g]);
			    }
		    }
			
		    for(int x=0;x<UnitFlags.flagsThree.length;x++){
			    for(int g=0;g<10;g++){
			    	outputStream.writeBoolean(UnitFlags.flagsThree[x][g]);
			    }
		    }
		    
			for(int x=0;x<UnitFlags.flagsFour.length;x++){
			    for(int g=0;g<10;g++){
			    	outputStream.writeBoolean(UnitFlags.flagsFour[x][g]);
			    }
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Reads the four tables in the same order and with the same ten-per-row stride as writeTables,
	 * overwriting the existing arrays in place.
	 */
	private void readTables(DataInputStream inputStream){
		try {
		    for(int x=0;x<UnitFlags.flagsOne.length;x++){
			    for(int g=0;g<10;g++){
			    	UnitFlags.flagsOne[x][g]=inputStream.readBoolean();
			    }
		    }
		    
			for(int x=0;x<UnitFlags.flagsTwo.length;x++){
			    for(int g=0;g<10;g++){
			    	UnitFlags.flagsTwo[x][g]=inputStream.readBoolean();
			    }
		    }
			
		    for(int x=0;x<UnitFlags.flagsThree.length;x++){
			    for(int g=0;g<10;g++){
			    	UnitFlags.flagsThree[x][g]=inputStream.readBoolean();
			    }
		    }
		    
			for(int x=0;x<UnitFlags.flagsFour.length;x++){
			    for(int g=0;g<10;g++){
			    	UnitFlags.flagsFour[x][g]=inputStream.readBoolean();
			    }
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Final section of a game record: the first int becomes Selection.selectedId and the second
	 * goes to game.tileOffsetX.
	 */
	private void readVersion(DataInputStream inputStream){
		try {
			Selection.selectedId=inputStream.readInt();
			game.tileOffsetX=inputStream.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both ints come from the current selection id, and only the first differs between modes. With
	 * an id of 5, a quick save writes 4 then 5 and a full save writes 5 then 5.
	 */
	private void writeVersion(DataOutputStream outputStream, boolean quickSav){
		try {
			// a quick save stores the previous selection id first
			if(quickSav){
				outputStream.writeInt(Selection.selectedId-1);
			}else{
				outputStream.writeInt(Selection.selectedId);
			}
			outputStream.writeInt(Selection.selectedId);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the whole game record in memory and stores it as the store's only record. quickSav
	 * chooses the party source: iStats through writeStats instead of the live gameScreen, and
	 * iLevel as the position and offset array for writeLevel. The call order here defines the
	 * format, and loadGame must read in exactly this order.
	 */
	public void save(boolean quickSav, int[] iStats, int[] iLevel){
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(DeviceConfig.saveStoreName, true);
		
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream( byteArrayOutputStream );
			
			writeOptions(outputStream);
			writeFlags(outputStream);
			
			if(quickSav){
				writeStats(outputStream,iStats);
			}else{
				writePlayer(outputStream);
			}
			
			// With no map view the record holds only a marker and the menu screen kind, which
			// loadGame keeps in hasSavedMap and savedLoadMap instead of calling readWorld.
			if(game.mapView==null){
				outputStream.writeBoolean(true); 
				outputStream.writeInt(game.menuScreen.kind);
			}else{
				outputStream.writeBoolean(false); 
				writeLevel(outputStream, quickSav,iLevel);
			}
			
			writeStringLists(outputStream);
			
			writeCounts(outputStream);
			
			writeIndexLists(outputStream);
			
			writeTables(outputStream);
			
			writeUnits(outputStream);
			
			writeVersion(outputStream, quickSav);
			
			
			// The record is written only after every section has returned. An exception that
			// reaches the outer catch leaves the stored record as it was.
			byte[] data = byteArrayOutputStream.toByteArray();
			
			// The first save adds the record; later saves overwrite id 1, the id that the first
			// record added to a new store receives.
			if (rs.getNumRecords() == 0){
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
				
			byteArrayOutputStream.close();
			outputStream.close();
					
			rs.closeRecordStore();				
		
			
			} catch (Exception eee){
				eee.printStackTrace();
				closeQuietly(rs);
			}
	}
	
	/**
	 * Writes the selected unit and point total, then one fixed block per unit: 29 ints, four turn
	 * booleans and three more ints, 132 bytes per unit. The unit count is
	 * DeviceConfig.softKeyLabels.length and is not stored, so every UnitStats array needs at least
	 * that many entries and the loader must see the same length.
	 */
	public void writeUnits(DataOutputStream outputStream){
		try {

			outputStream.writeInt(UnitStats.selectedUnit);
			outputStream.writeInt(UnitStats.points);
			
			for(int i=0;i<DeviceConfig.softKeyLabels.length;i++){
				outputStream.writeInt(UnitStats.level[i]);
				outputStream.writeInt(UnitStats.expGained[i]);
				outputStream.writeInt(UnitStats.expNeeded[i]);
				outputStream.writeInt(UnitStats.hp[i]);
				outputStream.writeInt(UnitStats.maxHp[i]);
				outputStream.writeInt(UnitStats.mp[i]);
				outputStream.writeInt(UnitStats.maxMp[i]);
				outputStream.writeInt(UnitStats.attack[i]);
				outputStream.writeInt(UnitStats.defense[i]);
				outputStream.writeInt(UnitStats.accuracy[i]);
				outputStream.writeInt(UnitStats.evasion[i]);
				outputStream.writeInt(UnitStats.criticalRate[i]);
				outputStream.writeInt(UnitStats.criticalDamage[i]);
				outputStream.writeInt(UnitStats.blockRate[i]);
				outputStream.writeInt(UnitStats.strength[i]);
				outputStream.writeInt(UnitStats.intelligence[i]);
				outputStream.writeInt(UnitStats.agility[i]);
				outputStream.writeInt(UnitStats.wisdom[i]);
				outputStream.writeInt(UnitStats.luck[i]);
				outputStream.writeInt(UnitStats.resistance[i]);
				outputStream.writeInt(UnitStats.strengthBonus[i]);
				outputStream.writeInt(UnitStats.intelligenceBonus[i]);
				outputStream.writeInt(UnitStats.agilityBonus[i]);
				outputStream.writeInt(UnitStats.wisdomBonus[i]);
				outputStream.writeInt(UnitStats.luckBonus[i]);
				outputStream.writeInt(UnitStats.criticalRateBonus[i]);
				outputStream.writeInt(UnitStats.criticalDamageBonus[i]);
				outputStream.writeInt(UnitStats.accuracyBonus[i]);
				outputStream.writeInt(UnitStats.evasionBonus[i]);
				outputStream.writeBoolean(UnitStats.actedThisTurn[i]);
				outputStream.writeBoolean(UnitStats.movedThisTurn[i]);
				outputStream.writeBoolean(UnitStats.attackedThisTurn[i]);
				outputStream.writeBoolean(UnitStats.skillUsedThisTurn[i]);
				outputStream.writeInt(UnitStats.attackBonus[i]);
				outputStream.writeInt(UnitStats.defenseBonus[i]);
				outputStream.writeInt(UnitStats.extraValue[i]);
			}//end for
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Consumes exactly what writeUnits produced, field for field. Moving or adding one field on
	 * one side shifts every value after it, including the readVersion ints at the end of the
	 * record.
	 */
	public void readUnits(DataInputStream inputStream){
		try {

			UnitStats.selectedUnit=inputStream.readInt();
			UnitStats.points=inputStream.readInt();
			
			for(int i=0;i<DeviceConfig.softKeyLabels.length;i++){
				UnitStats.level[i]=inputStream.readInt();
				UnitStats.expGained[i]=inputStream.readInt();
				UnitStats.expNeeded[i]=inputStream.readInt();
				UnitStats.hp[i]=inputStream.readInt();
				UnitStats.maxHp[i]=inputStream.readInt();
				UnitStats.mp[i]=inputStream.readInt();
				UnitStats.maxMp[i]=inputStream.readInt();
				UnitStats.attack[i]=inputStream.readInt();
				UnitStats.defense[i]=inputStream.readInt();
				UnitStats.accuracy[i]=inputStream.readInt();
				UnitStats.evasion[i]=inputStream.readInt();
				UnitStats.criticalRate[i]=inputStream.readInt();
				UnitStats.criticalDamage[i]=inputStream.readInt();
				UnitStats.blockRate[i]=inputStream.readInt();
				UnitStats.strength[i]=inputStream.readInt();
				UnitStats.intelligence[i]=inputStream.readInt();
				UnitStats.agility[i]=inputStream.readInt();
				UnitStats.wisdom[i]=inputStream.readInt();
				UnitStats.luck[i]=inputStream.readInt();
				UnitStats.resistance[i]=inputStream.readInt();
				UnitStats.strengthBonus[i]=inputStream.readInt();
				UnitStats.intelligenceBonus[i]=inputStream.readInt();
				UnitStats.agilityBonus[i]=inputStream.readInt();
				UnitStats.wisdomBonus[i]=inputStream.readInt();
				UnitStats.luckBonus[i]=inputStream.readInt();
				UnitStats.criticalRateBonus[i]=inputStream.readInt();
				UnitStats.criticalDamageBonus[i]=inputStream.readInt();
				UnitStats.accuracyBonus[i]=inputStream.readInt();
				UnitStats.evasionBonus[i]=inputStream.readInt();
				UnitStats.actedThisTurn[i]=inputStream.readBoolean();
				UnitStats.movedThisTurn[i]=inputStream.readBoolean();
				UnitStats.attackedThisTurn[i]=inputStream.readBoolean();
				UnitStats.skillUsedThisTurn[i]=inputStream.readBoolean();
				UnitStats.attackBonus[i]=inputStream.readInt();
				UnitStats.defenseBonus[i]=inputStream.readInt();
				UnitStats.extraValue[i]=inputStream.readInt();
			}//end for
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Writes each slot list as its element count followed by each element's toString in modified
	 * UTF-8, which readStringLists reads back as strings.
	 */
	public void writeStringLists(DataOutputStream outputStream){
		try {
			if(SlotRenderer.slotData!=null){
					for(int i=0;i<SlotRenderer.slotData.length;i++){
			    		for(int k=0;k<SlotRenderer.slotData[i].length;k++){
			    			outputStream.writeInt(SlotRenderer.slotData[i][k].size());
			    			for(int ac=0;ac<SlotRenderer.slotData[i][k].size();ac++){
			    				outputStream.writeUTF(SlotRenderer.slotData[i][k].elementAt(ac).toString());
			    			}	
			    		}
					}
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Reports whether the game store has any record; opening with create set to true makes an
	 * empty store if none exists. The result starts as true, and any exception returns it
	 * unchanged, so a store that cannot be opened counts as having a save.
	 */
	public boolean hasGameSave(){
		boolean isSaveFound = true;
		
		try {
			RecordStore rs = RecordStore.openRecordStore(DeviceConfig.saveStoreName, true);
			
				if (rs.getNumRecords() == 0){
					isSaveFound = false;
				}
					
			rs.closeRecordStore();
			
		} catch (Exception eee){
			return isSaveFound;
		}
		
		return isSaveFound;
	}
	
	
	/**
	 * Same check as hasGameSave, run against the options store, with the same true result on any
	 * exception.
	 */
	public boolean hasOptionsSave(){
		boolean isSaveFound = true;
		
		try {
			RecordStore rs = RecordStore.openRecordStore(DeviceConfig.optionsStoreName, true);
			
				if (rs.getNumRecords() == 0){
					isSaveFound = false;
				}
					
			rs.closeRecordStore();
			
		} catch (Exception eee){
			return isSaveFound;
		}
		
		return isSaveFound;
	}
	
	/**
	 * Stores five booleans and the price int as the options store's single record, separate from
	 * the game record; loadOptions reads them back in this same order.
	 */
	public void saveOptions(){
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(DeviceConfig.optionsStoreName, true);
		
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream( byteArrayOutputStream );
					
			outputStream.writeBoolean(game.unlocked);
			outputStream.writeBoolean(game.fullVersion);
			outputStream.writeBoolean(game.hideFirstOption);
			outputStream.writeBoolean(game.doubleReward);
			outputStream.writeBoolean(game.resultDone);
			outputStream.writeInt(game.price);
		
		byte[] data = byteArrayOutputStream.toByteArray();
		
		if (rs.getNumRecords() == 0){
			rs.addRecord(data, 0, data.length);
		} else {
			rs.setRecord(1, data, 0, data.length);
		}
			
		byteArrayOutputStream.close();
		outputStream.close();
				
		rs.closeRecordStore();				
		
		} catch (Exception eee){
			eee.printStackTrace();
			closeQuietly(rs);
		}
	
		
	}
	
	/**
	 * Reads the first record returned by the enumeration. When the store is empty, nextRecordId
	 * throws, the exception is printed, and the game fields keep their current values.
	 */
	public void loadOptions(){
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(DeviceConfig.optionsStoreName, true);
			
			RecordEnumeration enumer = rs.enumerateRecords(null, null, false);
			int recId = enumer.nextRecordId();
			ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(recId));
			
			DataInputStream inputStream = new DataInputStream( bais );
			
			game.unlocked = inputStream.readBoolean();
			game.fullVersion = inputStream.readBoolean();
			game.hideFirstOption = inputStream.readBoolean();
			game.doubleReward = inputStream.readBoolean();
			game.resultDone = inputStream.readBoolean();
			game.price = inputStream.readInt();
			
			bais.close();
			inputStream.close();
					
			rs.closeRecordStore();	
					
			} catch (Exception eee){
				eee.printStackTrace();
				closeQuietly(rs);
			}
		
	}
	
	/**
	 * Called from the catch blocks so a failed save or load still releases the store; a null
	 * store, meaning the open itself failed, is skipped.
	 */
	private void closeQuietly(RecordStore rs){
		if(rs!=null){
			try {
				rs.closeRecordStore();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the game record in the order save wrote it and pushes the values into the canvas and
	 * the static state classes. readPlayer is called in both save modes because writeStats and
	 * writePlayer share one layout. An empty store makes nextRecordId throw, so nothing is read
	 * and the store is closed.
	 */
	public void loadGame(){
		RecordStore rs = null;
		try{
			rs = RecordStore.openRecordStore(DeviceConfig.saveStoreName, true);
			
			RecordEnumeration enumer = rs.enumerateRecords(null, null, false);
			int recId = enumer.nextRecordId();
			ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(recId));
			
			DataInputStream inputStream = new DataInputStream( bais );
			
			readOptions(inputStream);
			readFlags(inputStream);
			
			readPlayer(inputStream);
			
			// The marker that save writes from whether mapView was null: true means only a menu
			// kind int follows, and false means the full writeLevel block.
			game.hasSavedMap=inputStream.readBoolean();
			if(game.hasSavedMap){
				game.savedLoadMap=inputStream.readInt();
			}else{
				readWorld(inputStream);
			}
			
			readStringLists(inputStream);

			readCounts(inputStream);
			
			readIndexLists(inputStream);
				
			readTables(inputStream);
			
			readUnits(inputStream);
			
			readVersion(inputStream);
			
			
			bais.close();
			inputStream.close();
					
			rs.closeRecordStore();
			
		
			
			} catch (Exception eee){
				eee.printStackTrace();
				closeQuietly(rs);
			}
	}
}
