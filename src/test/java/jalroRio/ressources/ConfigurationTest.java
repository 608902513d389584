/*
 * Tests the configuration loaders Agent, AgentsCollection, AgentGroup, AgentGroupCollection,
 * Activity, ActivityCollection and QueueManagement. The database is seeded once for the class, and
 * no test writes to it. The seed rows include a quoted login, an inactive agent and group, NULL
 * optional settings and malformed queue thresholds, to reach the fallback paths.
 */
package jalroRio.ressources;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigurationTest {

	@BeforeClass
	public static void createDatabase() throws Exception {
		// The login o'neil contains a quote and links the preferred sites and history rows. Queue
		// 3 mixes valid and invalid threshold and service-level text.
		TestDatabase.reset(
				"INSERT INTO cfg_tenant (DBID, NAME) VALUES (1, 'Tenant One'), (2, 'Tenant Two')",
				"INSERT INTO cfg_site (DBID, NAME) VALUES (1, 'Montreal'), (2, 'Paris'), (3, 'Quebec')",
				"INSERT INTO cfg_skill (DBID, NAME) VALUES (1, 'French'), (2, 'Sales')",
				"INSERT INTO cfg_activity (DBID, TENANT_DBID, ACTIVITY_NAME) VALUES (1, 1, 'Outbound'), (2, 1, 'Inbound'), (3, 2, 'Mail')",
				"INSERT INTO cfg_agent_group (DBID, TENANT_DBID, NAME, DESCRIPTION, QUEUE, STATE, RECORDINGS, MP3_ENCODING, MIN_RECORDING_LENGTH, "
						+ "MAX_WRAP_UP_TIME, ACTION_AFTER_TIME_OUT, BT_DIAL_STATE, ADD_PREFIX_TO_CALL, CALL_PREFIX, AGENT_MAX_LINES, REC_DEFAULT_CAMPAIGN) "
						+ "VALUES (1, 1, 'Support', 'Help desk', 'Q_Support', 1, 1, 0, 5, 30, 'READY', 1, 1, '9', 2, 'Winter'), "
						+ "(2, 1, 'Billing', '', 'Q_Billing', 1, 0, 0, NULL, NULL, '', 0, 0, '', NULL, ''), "
						+ "(3, 1, 'Closed', '', 'Q_Closed', 0, 0, 0, NULL, NULL, '', 0, 0, '', NULL, ''), "
						+ "(4, 2, 'Other', '', 'Q_Other', 1, 0, 0, NULL, NULL, '', 0, 0, '', NULL, '')",
				"INSERT INTO cfg_person (DBID, TENANT_DBID, AGENT_GROUP_DBID, LAST_NAME, FIRST_NAME, ADDRESS_LINE1, ADDRESS_LINE2, BIRTHDATE, COMMENT_, "
						+ "PASSWORD, LOGIN_ID, SITE_DBID, STATE, SALARY, ACTIVITY_TYPE, EMPLOYEE_ID) VALUES "
						+ "(1, 1, 1, 'Tremblay', 'Luc', '1 Main St', 'Montreal', '1980-02-03', 'Senior', 'pw', 'o''neil', 1, 1, '20.5', 1, 'E1'), "
						+ "(2, 1, 2, 'Roy', 'Anne', '', '', '', '', '', 'aroy', 2, 0, '', 2, 'E2'), "
						+ "(3, 1, 2, 'Roy', 'Marc', '', '', '', '', '', 'mroy', 2, 1, '', 2, 'E3'), "
						+ "(4, 2, 4, 'Gagnon', 'Eve', '', '', '', '', '', 'egagnon', 3, 1, '', 3, 'E4')",
				"INSERT INTO cfg_agent_prefer_sites (AGENT_LOGINID, SITE_DBID, PREFER_LEVEL) VALUES ('o''neil', 3, 2), ('o''neil', 2, 1), ('aroy', 1, 1)",
				"INSERT INTO cfg_agent_skills (AGENT_DBID, SKILL_DBID, WEIGHT) VALUES (1, 1, 3), (1, 2, 8), (2, 2, 1)",
				"INSERT INTO wfm_agt_history (AGENT_DBID, START_DATE, END_DATE) VALUES ('o''neil', '2020-01-01', '2020-12-31'), ('o''neil', '2021-03-04 08:00:00', '2022-05-06 17:00:00')",
				"INSERT INTO cfg_queue (DBID, TENANT_DBID, QUEUENAME, THRESHOLD_ANSWERED, THRESHOLD_ABANDONNED, SVL_ANSWERED, SVL_ABANDONNED) VALUES "
						+ "(1, 1, 'Q_Support', '25', '7', '30/10/20', '60/15'), (2, 2, 'Q_Empty', '', '', '', ''), (3, 1, 'Q_Bad', 'x', '8', '10/ten', '5')");
	}

	@Test
	public void agentProfileLoadsEveryPart() {
		Agent agent = new Agent(1);
		assertEquals("Tremblay", agent.getLastName());
		assertEquals("Luc", agent.getFirstName());
		// Address comes from ADDRESS_LINE1 and city from ADDRESS_LINE2.
		assertEquals("1 Main St", agent.getAddress());
		assertEquals("Montreal", agent.getCity());
		assertEquals("Senior", agent.getComments());
		assertEquals("o'neil", agent.getLoginId());
		assertEquals("E1", agent.getEmployeeId());
		assertTrue(agent.getIsActive());
		assertEquals("Tenant One", agent.getTenant().getName());
		assertEquals("Support", agent.getAgentGroup().getName());
		assertEquals("Outbound", agent.getActivity().getName());
		assertEquals("Montreal", agent.getSite().getName());
		// Preferred sites follow PREFER_LEVEL: Paris at level 1 comes before Quebec at level 2.
		assertEquals("Paris", agent.getPreferredSites().get(0).getName());
		assertEquals("Quebec", agent.getPreferredSites().get(1).getName());
		assertEquals(2, agent.getAssignedSkills().size());
		// Sales (weight 8) is listed before French (weight 3).
		assertEquals("Sales", agent.getAssignedSkills().get(0).getSkill().getName());
		assertEquals(8, agent.getAssignedSkills().get(0).getWeight());
		// Found even though the first and last arguments differ from the stored ones, so
		// AgentSkill equality rests on the skill.
		assertTrue(agent.getAssignedSkills().contains(new AgentSkill(0, new Skill(1), 0)));
		// Of the two history rows, the later one supplies both dates, with the time of day
		// dropped.
		assertEquals("2021-03-04", agent.getStartDate());
		assertEquals("2022-05-06", agent.getEndDate());
		// Agent 2 has STATE 0.
		assertFalse(new Agent(2).getIsActive());
	}

	@Test
	public void agentListsAllOrATenantByNameOrAPage() {
		assertEquals(4, new AgentsCollection().size());
		AgentsCollection tenantAgents = new AgentsCollection(1);
		// Tenant 1 agents sorted by last then first name: Roy Anne, Roy Marc, Tremblay.
		assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(tenantAgents.get(0).getDbid(), tenantAgents.get(1).getDbid(), tenantAgents.get(2).getDbid()));
		assertEquals("Anne", tenantAgents.get(0).getFirstName());
		assertEquals("aroy", tenantAgents.get(0).getLoginId());
		// With arguments 1, 1, 5, the sorted list starts after Anne, leaving Marc and Luc.
		AgentsCollection page = new AgentsCollection(1, 1, 5);
		assertEquals(2, page.size());
		assertEquals("Marc", page.get(0).getFirstName());
	}

	@Test
	public void agentGroupLoadsItsSettingsAndActiveGroupsAreListed() {
		AgentGroup group = new AgentGroup(1);
		assertEquals("Support", group.getName());
		assertEquals("Help desk", group.getDescription());
		assertEquals("Q_Support", group.getQueueName());
		assertTrue(group.getRecordingsState());
		assertFalse(group.getMp3EncodingState());
		assertEquals("5", group.getMinRecordingsLength());
		assertEquals("30", group.getMaxWrapUpTime());
		assertTrue(group.getDialingEnabled());
		assertTrue(group.getPrefixEnabled());
		assertEquals("9", group.getPrefix());
		assertEquals(Integer.valueOf(2), group.getMaxLines());
		assertEquals("Winter", group.getDefaultCampaign());
		assertEquals("Tenant One", group.getTenant().getName());
		// A NULL AGENT_MAX_LINES is reported as -1.
		assertEquals(Integer.valueOf(-1), new AgentGroup(2).getMaxLines());

		// Group 3 has STATE 0, so only three of the four groups are listed.
		assertEquals(3, new AgentGroupCollection().size());
		AgentGroupCollection tenantGroups = new AgentGroupCollection(1);
		assertEquals(2, tenantGroups.size());
		// Tenant 1's active groups sorted by name: Billing before Support, with Closed left out.
		assertEquals("Billing", tenantGroups.get(0).getName());
		assertEquals(2, tenantGroups.get(0).getDbid());
	}

	@Test
	public void activitiesLoadAllOrATenantByName() {
		Activity activity = new Activity(3);
		assertEquals("Mail", activity.getName());
		assertEquals("Tenant Two", activity.getTenant().getName());
		assertEquals(3, new ActivityCollection().size());
		ActivityCollection tenantActivities = new ActivityCollection(1);
		assertEquals(2, tenantActivities.size());
		// Inbound sorts before Outbound, and Mail belongs to tenant 2.
		assertEquals("Inbound", tenantActivities.get(0).getName());
		// Activities compare equal to a separately loaded one with the same DBID.
		assertEquals(new Activity(2), tenantActivities.get(0));
	}

	@Test
	public void queueServiceLevelsAreSortedWithDefaultsForEmptyOrBadValues() {
		QueueManagement queue = new QueueManagement(1);
		assertEquals("Q_Support", queue.getName());
		assertEquals(25, queue.getThresholdAnswered());
		assertEquals(7, queue.getThresholdAbandoned());
		// '/'-separated levels are sorted ascending: "30/10/20" becomes 10, 20, 30.
		assertEquals(Arrays.asList(10, 20, 30), queue.getServiceLevelAnsweredValues());
		assertEquals(Arrays.asList(15, 60), queue.getServiceLevelAbandonedValues());
		// Loading by queue name gives an object equal to the one loaded by DBID.
		assertEquals(queue, new QueueManagement("Q_Support"));

		QueueManagement empty = new QueueManagement("Q_Empty");
		assertEquals(2, empty.getDbid());
		// Empty thresholds fall back to 20 answered and 5 abandoned, and empty levels to the
		// ten-value default list.
		assertEquals(20, empty.getThresholdAnswered());
		assertEquals(5, empty.getThresholdAbandoned());
		assertEquals(Arrays.asList(10, 20, 30, 40, 50, 60, 90, 120, 150, 180), empty.getServiceLevelAnsweredValues());
		assertEquals(Arrays.asList(10, 20, 30, 40, 50, 60, 90, 120, 150, 180), empty.getServiceLevelAbandonedValues());

		QueueManagement bad = new QueueManagement(3);
		// 'x' does not parse and falls back to 20, while '8' is kept.
		assertEquals(20, bad.getThresholdAnswered());
		assertEquals(8, bad.getThresholdAbandoned());
		// One bad part, "ten", discards the whole answered list for the defaults, whereas a single
		// valid "5" is kept.
		assertEquals(10, bad.getServiceLevelAnsweredValues().size());
		assertEquals(Arrays.asList(5), bad.getServiceLevelAbandonedValues());
	}
}
